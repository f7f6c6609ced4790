/*
 * Builds a client account record from an XML reply as SAX events arrive, then passes the filled
 * handler to EventDispatcher. Character chunks are appended to the inherited textBuffer. At each
 * closing element, that text is converted according to the inherited currentTag: it is kept as a
 * string, read as a boolean flag, mapped to an enum code, or parsed as a yyyy-MM-dd date. The
 * getters and their one-letter aliases only read these fields, so they return meaningful values
 * once parsing has passed the matching elements.
 */
package com.evvevik.xml.handler;

import com.evvevik.feed.BaseXmlHandler;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.trading.codes.AccountType;
import com.evvevik.trading.codes.TwoFactorMethod;
import com.evvevik.fields.ResponseField;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ClientAccountXmlHandler extends BaseXmlHandler
{
    /**
     * Used only for the two SWToken date elements; SimpleDateFormat keeps internal parsing state,
     * so one handler should not be parsed from several threads at once.
     */
    private SimpleDateFormat dateFormat         = new SimpleDateFormat("yyyy-MM-dd");

    private String clientAccCode = null;
    private String clientAccName = null;
    /**
     * The four AccessMode fields stay null until their element is seen; after that they are never
     * null, because fromCode falls back to DISABLE.
     */
    private AccessMode internetTrading = null;
    private AccessMode ivrTrading      = null;
    private AccessMode mobileTrading   = null;
    private AccessMode mangoTrading    = null;                 // whether allows to trade in Mango module
    /**
     * Boolean flags stay false when their element is absent from the reply.
     */
    private boolean alertChangePwd     = false;
    private boolean forceChangePwd     = false;
    private String pwdExpiryDate       = null;
    private String lastLoginTime       = null;
    private String rtQuotes            = null;
    private String rtquotesUser        = null;
    private String rtquotesPwd         = null;
    private boolean gtsxAcc            = false;

    private AccountType clientAccType  = null;
    private TwoFactorMethod authMode             = null;
    private boolean restrictActivationSetup = false;
    private String secondPwdHints      = null;
    private String randomCode          = null;

    /**
     * Set true only when the text is exactly "Y", so "y" or "Yes" give false.
     */
    private boolean swtokenActivate             = false;        // whether a SWToken has been activate
    /**
     * Stays null if the element is absent or its text fails to parse.
     */
    private Date swtokenActivationDate          = null;         // date of when SWToken began activation
    private Date swtokenActivateExpiryDate      = null;         // date of when SWToken activation expires


    /**
     * Only hands the input source to the base class; no parsing happens here.
     */
    public ClientAccountXmlHandler(InputSource inputSource)
    {
        super(inputSource);
    }

    @Override
    protected void onDocumentStart() throws SAXException
    {
    }

    @Override
    protected void onDocumentEnd() throws SAXException
    {
    }

    @Override
    protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) throws UnsupportedEncodingException
    {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        String text = new String(ch, start, length);
        textBuffer.append(text);
    }

    @Override
    protected void onEndElement(String uri, String localName, String qName) throws SAXException
    {
        // The buffer text is taken as it stands, with no trimming, so surrounding whitespace stays
        // in string fields and makes the "Y" and "true" comparisons fail.
        String value = textBuffer.toString();

        ResponseField tag = currentTag;
        // Switching on an enum reference throws NullPointerException when currentTag is null; tags
        // with no case here are ignored.
        switch(tag)
        {
            case RTQUOTES_USER:
                rtquotesUser = value;
                break;
            case RTQUOTES_PWD:
                rtquotesPwd = value;
                break;
            case RTQUOTES:
                rtQuotes = value;
                break;
            case CLIENT_ACC_CODE:
                clientAccCode = value;
                break;
            case CLIENT_ACC_NAME:
                clientAccName = value;
                break;
            case ALERT_CHANGE_PWD:
                // The comparison is case-insensitive, so "TRUE" and "True" give true, while
                // anything else, including empty text, gives false.
                alertChangePwd = "true".equalsIgnoreCase(value);
                break;
            case FORCE_CHANGE_PWD:
                forceChangePwd = "true".equalsIgnoreCase(value);
                break;
            case ENABLE_INTERNET_TRADING:
                // For example, "R" gives READ_ONLY, while "r" or empty text falls to DISABLE
                // because code matching is case-sensitive.
                internetTrading = AccessMode.fromCode(value);
                break;
            case ENABLE_IVR_TRADING:
                ivrTrading = AccessMode.fromCode(value);
                break;
            case ENABLE_MOBILE_TRADING:
                mobileTrading = AccessMode.fromCode(value);
                break;
            case ENABLE_MANGO_TRADING:
                mangoTrading = AccessMode.fromCode(value);
                break;
            case RESTRICT_ACTIVATION_SETUP:
                restrictActivationSetup = "true".equalsIgnoreCase(value);
                break;
            case PWD_EXPIRY_DATE:
                pwdExpiryDate = value;
                break;
            case LAST_LOGIN_TIME:
                lastLoginTime = value;
                break;
            case SWTOKEN_ACTIVATE:
                swtokenActivate = "Y".equals(value);
                break;
            case SWTOKEN_ACTIVATION_DATE:
                try
                {
                    // Parsing needs only a leading yyyy-MM-dd match; on ParseException the stack
                    // trace is printed and the field keeps its earlier value, so the rest of the
                    // document still parses.
                    swtokenActivationDate = dateFormat.parse(value);
                }
                catch(ParseException ex)
                {
                    ex.printStackTrace();
                }
                break;
            case SWTOKEN_ACTIVATE_EXPIRY_DATE:
                try
                {
                    swtokenActivateExpiryDate = dateFormat.parse(value);
                }
                catch(ParseException ex)
                {
                    ex.printStackTrace();
                }
                break;
            case GTSX_ACC:
                gtsxAcc = "Y".equals(value);
                break;
            case CLIENT_ACC_TYPE:
                clientAccType = AccountType.fromCode(value);
                break;
            case TWO_FACTOR_MODE:
                authMode = TwoFactorMethod.fromCode(value);
                break;
            case SECOND_PWD_HINTS:
                secondPwdHints = value;
                break;
            case RANDOM_CODE:
                randomCode = value;
                break;
        }
    }

    @Override
    protected void releaseResources()
    {
    }

    @Override
    public void process()
    {
        // Passes this handler, with whatever fields parsing has filled, to the dispatcher's
        // account path.
        EventDispatcher.getInstance().dispatchAccount(this);
    }

    public String getClientAccCode()
    {
        return clientAccCode;
    }

    public boolean getAlertChangePwd()
    {
        return alertChangePwd;
    }

    public boolean getForceChangePwd()
    {
        return forceChangePwd;
    }

    public String getLastLoginTime()
    {
        return lastLoginTime;
    }

    public String getRtQuotes()
    {
        return rtQuotes;
    }

    public String getRtquotesUser()
    {
        return rtquotesUser;
    }

    public String getRtquotesPwd()
    {
        return rtquotesPwd;
    }

    public TwoFactorMethod getAuthMode()
    {
        return authMode;
    }

    public boolean getRestrictActivationSetup()
    {
        return restrictActivationSetup;
    }

    public String getSecondPwdHints()
    {
        return secondPwdHints;
    }

    public String getRandomCode()
    {
        return randomCode;
    }

    public boolean getSwtokenActivate()
    {
        return swtokenActivate;
    }

    public Date getSwtokenActivationDate()
    {
        return swtokenActivationDate;
    }

    public Date getSwtokenActivateExpiryDate()
    {
        return swtokenActivateExpiryDate;
    }

    /**
     * A three-state permission read from one-letter codes: "Y", "R" or "N".
     */
    public static enum AccessMode
    {
        ENALBE("Y"),
        READ_ONLY("R"),
        DISABLE("N");

        private final String code;

        private AccessMode(String code)
        {
            this.code = code;
        }

        // unknown codes fall back to DISABLE
        public static AccessMode fromCode(String value)
        {
            // Checks each of the three constants in turn; a null value matches none of them, so it
            // also yields DISABLE.
            for(AccessMode mode : values())
                if(mode.code.equals(value))
                    return mode;

            return DISABLE;
        }
    }

    // The short names ConnectionManager2 reads the reply through, in the order of the getters above.

    public String k() {
        // Each of the aliases k through x returns exactly what its named getter returns, with no
        // extra logic.
        return getClientAccCode();
    }

    public boolean l() {
        return getAlertChangePwd();
    }

    public boolean m() {
        return getForceChangePwd();
    }

    public String n() {
        return getLastLoginTime();
    }

    public String o() {
        return getRtQuotes();
    }

    public String p() {
        return getRtquotesUser();
    }

    public String q() {
        return getRtquotesPwd();
    }

    public TwoFactorMethod r() {
        return getAuthMode();
    }

    public boolean s() {
        return getRestrictActivationSetup();
    }

    public String t() {
        return getSecondPwdHints();
    }

    public String u() {
        return getRandomCode();
    }

    public boolean v() {
        return getSwtokenActivate();
    }

    public Date w() {
        return getSwtokenActivationDate();
    }

    public Date x() {
        return getSwtokenActivateExpiryDate();
    }
}
