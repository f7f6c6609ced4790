/*
 * Parses page-layout XML into per-broker maps of LayoutSection pages, each holding ComponentItems
 * that in turn hold SubComponentItems. Parsing runs to completion inside the constructor, so
 * getCompanyPages is already filled once the object exists. The SAX callbacks build the tree by
 * keeping the open page, item and sub-item in fields and attaching each one when its end tag
 * arrives. The broker id and last-update text, collected through textBuffer, are stamped onto each
 * page when the page starts, so they must come before the page inside their CONFIG or COMPANY
 * element. Bad attribute values are swallowed one at a time and handler exceptions are only
 * printed, so only malformed XML stops the parse.
 */
package com.evvevik.magictrader.cn.common.parser.page;

import android.graphics.Color;

import com.evvevik.magictrader.cn.common.config.manager.EventBus;
import com.evvevik.magictrader.cn.common.config.model.ComponentItem;
import com.evvevik.magictrader.cn.common.config.model.LayoutSection;
import com.evvevik.magictrader.cn.common.config.model.SubComponentItem;
import com.evvevik.magictrader.cn.common.parser.XmlHandler;
import com.evvevik.magictrader.cn.common.config.type.ActionType;
import com.evvevik.magictrader.cn.common.config.type.ComponentType;
import com.evvevik.magictrader.cn.common.config.type.ConfigTag;
import com.evvevik.magictrader.cn.common.config.type.ElementAttribute;
import com.evvevik.magictrader.cn.common.config.type.LoginVisibility;
import com.evvevik.magictrader.cn.common.config.type.PageType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PageConfigParser extends XmlHandler {

    /** Map<BrokerId, Map<PageTag, Page>> */
    private HashMap<Integer, HashMap<String, LayoutSection>> companyPages = new HashMap<>();

    /** Map<PageTag, Page> */
    private HashMap<String, LayoutSection> pages = null;

    /**
     * The open page, item and sub-item. Each is replaced when its start tag arrives and stays set
     * after its end tag. currentPage is also cleared when a CONFIG or COMPANY element starts.
     */
    private LayoutSection currentPage = null;
    private ComponentItem currentItem = null;
    private SubComponentItem currentSubItem = null;

    /**
     * Text from the most recent LAST_UPDATE and BROKER_ID elements. Both are reset to null and -1
     * at every CONFIG or COMPANY start, so pages in a group without a broker id are stamped with
     * -1.
     */
    private String lastUpdate = null;
    private int brokerId = -1;

    /**
     * Field initializers run before this body, so companyPages exists by the time parse() starts
     * calling the handlers. A SAX failure leaves the constructor as IllegalStateException.
     */
    public PageConfigParser(InputSource source) {

        super(source);

        parse();

    }

    /**
     * The constructor does not call this method. Whoever calls it publishes this parser, with its
     * filled map, through EventBus.notifyParserResult.
     */
    @Override
    public void onParsed() {

        EventBus.getInstance().notifyParserResult(this);

    }

    /**
     * Sets currentTag from the element's local name and then creates or resets whatever that
     * element opens. The outer catch prints any exception and lets parsing go on with the next
     * event, for example the NullPointerException thrown when switching on a null tag.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // currentTag also steers characters(), so the element just opened decides whether the text
        // that follows is collected.
        currentTag = ConfigTag.fromTagName(localName);

        try {

            switch (currentTag) {

                // Starting a CONFIG or COMPANY element opens a fresh page map and forgets the
                // previous group's broker id, last update and open page.
                case CONFIG:
                case COMPANY:

                    brokerId = -1;
                    lastUpdate = null;

                    pages = new HashMap<>();
                    currentPage = null;

                    break;

                // All three page tags start a LayoutSection stamped with the broker id and last
                // update read so far. For example, a BROKER_ID element holding 12 seen earlier in
                // the group gives the page index 12.
                case LOGIN_PAGE:
                case MAIN_PAGE:
                case MAIN_PAGE_LAYOUT:

                    currentPage = new LayoutSection();

                    currentPage.setLabel(lastUpdate);
                    currentPage.setIndex(brokerId);

                    try {
                        // The null check skips an absent attribute. A value such as "#FF0000"
                        // parses to 0xFFFF0000 (opaque red) and is stored through setCount, while
                        // a value that parseColor rejects is swallowed.
                        if (attributes.getValue(ElementAttribute.BACKGROUND_COLOR_TAG.getKey()) != null) {
                            currentPage.setCount(Color.parseColor(attributes.getValue(ElementAttribute.BACKGROUND_COLOR_TAG.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                    break;

                // A list outside any page is ignored. Inside a page, the list's BACKGROUND_COLOR,
                // if it parses, replaces the color the page took from BACKGROUND_COLOR_TAG.
                case ITEM_LIST:

                    if (currentPage == null) {

                        break;

                    }

                    try {

                        currentPage.setCount(Color.parseColor(attributes.getValue(ElementAttribute.BACKGROUND_COLOR.getKey())));

                    }
                    catch (Exception e) {

                    }

                    break;

                case ITEM:

                    // Each ITEM gets a fresh ComponentItem. Its attributes are read in two passes,
                    // and every read has its own try, so one bad value leaves only that one field
                    // at its default.
                    currentItem = new ComponentItem();

                    try {

                        // ComponentType, ActionType and PageType come from each enum's fromCode.
                        // If a lookup throws, that field keeps the value the new ComponentItem
                        // started with.
                        currentItem.setComponentType(ComponentType.fromCode(attributes.getValue(ElementAttribute.TYPE.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setActionType(ActionType.fromCode(attributes.getValue(ElementAttribute.ACTION.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setPageType(PageType.fromCode(attributes.getValue(ElementAttribute.TARGET.getKey())));

                    }
                    catch (Exception e) {

                    }

                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; for
                    // example, "#80000000" gives 0x80000000, half-transparent black. A rejected
                    // value throws, and the field keeps its default.
                    try {

                        currentItem.setRow(Color.parseColor(attributes.getValue(ElementAttribute.BACKGROUND_COLOR.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setColumn(Color.parseColor(attributes.getValue(ElementAttribute.BUTTON_BACKGROUND_COLOR.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setLeftMargin(Color.parseColor(attributes.getValue(ElementAttribute.FONT_COLOR.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setTopMargin(Color.parseColor(attributes.getValue(ElementAttribute.FONT_COLOR2.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        // Integer.valueOf("3") gives a span count of 3. A missing or non-numeric
                        // value throws NumberFormatException and is skipped.
                        currentItem.setSpanCount(Integer.valueOf(attributes.getValue(ElementAttribute.COLUMN.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setVisibility(LoginVisibility.fromCode(attributes.getValue(ElementAttribute.DISPLAY.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        // The first-pass string setters are called even when the attribute is
                        // absent, so they then receive null. The key-to-setter pairings here are
                        // fixed: EN feeds setTextTc, TC feeds setId, SC feeds setTitle, and
                        // LINK_EN, LINK_SC and LINK_TC feed setLinkSc, setLinkTc and setTextEn.
                        currentItem.setTextTc(attributes.getValue(ElementAttribute.EN.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setId(attributes.getValue(ElementAttribute.TC.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setTitle(attributes.getValue(ElementAttribute.SC.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setLinkSc(attributes.getValue(ElementAttribute.LINK_EN.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setLinkTc(attributes.getValue(ElementAttribute.LINK_SC.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setTextEn(attributes.getValue(ElementAttribute.LINK_TC.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setTextSc(attributes.getValue(ElementAttribute.IMG.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        // BORDER_COLOR is stored through setHeight and INDICATOR_COLOR through
                        // setWidth. Both can be overridden in the second pass below.
                        currentItem.setHeight(Color.parseColor(attributes.getValue(ElementAttribute.BORDER_COLOR.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setWidth(Color.parseColor(attributes.getValue(ElementAttribute.INDICATOR_COLOR.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setLinkEn(attributes.getValue(ElementAttribute.SOURCE.getKey()));

                    }
                    catch (Exception e) {

                    }

                    try {

                        // ROW becomes the sort order and HEIGHT is stored through setAlpha, both
                        // as integers, so "4" gives 4.
                        currentItem.setSortOrder(Integer.valueOf(attributes.getValue(ElementAttribute.ROW.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        currentItem.setAlpha(Integer.valueOf(attributes.getValue(ElementAttribute.HEIGHT.getKey())));

                    }
                    catch (Exception e) {

                    }

                    try {

                        // Accepts a fraction or a percentage. "50%" loses its sign and is divided
                        // by 100, giving 50 / 100 = 0.5f, while "0.5" is taken as it is, so both
                        // spellings store 0.5. Values that EmptyChecks.isEmpty reports as empty
                        // are skipped and leave the default.
                        String s = attributes.getValue(ElementAttribute.AOS_IMAGE_HEIGHT.getKey());

                        if (!EmptyChecks.isEmpty(s)) {

                            if (s.contains("%")) {

                                currentItem.setCornerRadius(Float.valueOf(s.replaceAll("%", "")) / 100);

                            }
                            else {

                                currentItem.setCornerRadius(Float.valueOf(s));

                            }

                        }

                    }
                    catch (Exception e) {

                    }

                    try {

                        // Uses the same percent handling as the block above, stored through
                        // setBorderWidth; for example, "25%" becomes 0.25f.
                        String s = attributes.getValue(ElementAttribute.AOS_AREA_HEIGHT.getKey());

                        if (!EmptyChecks.isEmpty(s)) {

                            if (s.contains("%")) {

                                currentItem.setBorderWidth(Float.valueOf(s.replaceAll("%", "")) / 100);

                            }
                            else {

                                currentItem.setBorderWidth(Float.valueOf(s));

                            }

                        }

                    }
                    catch (Exception e) {

                    }

                    // Second pass: each key is read only when it is present, so when an item
                    // carries both spellings, this later value wins. Here INDICATOR_COLOR_TAG
                    // replaces the setWidth color taken from INDICATOR_COLOR.
                    try {
                        if (attributes.getValue(ElementAttribute.INDICATOR_COLOR_TAG.getKey()) != null) {
                            currentItem.setWidth(Color.parseColor(attributes.getValue(ElementAttribute.INDICATOR_COLOR_TAG.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                    // DIVIDER_COLOR, when present and valid, overrides the setHeight color taken
                    // from BORDER_COLOR.
                    try {
                        if (attributes.getValue(ElementAttribute.DIVIDER_COLOR.getKey()) != null) {
                            currentItem.setHeight(Color.parseColor(attributes.getValue(ElementAttribute.DIVIDER_COLOR.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                    // BACKGROUND_COLOR_TAG, when present and valid, overrides the setRow color
                    // taken from BACKGROUND_COLOR.
                    try {
                        if (attributes.getValue(ElementAttribute.BACKGROUND_COLOR_TAG.getKey()) != null) {
                            currentItem.setRow(Color.parseColor(attributes.getValue(ElementAttribute.BACKGROUND_COLOR_TAG.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.FONT_COLOR_TAG.getKey()) != null) {
                            currentItem.setLeftMargin(Color.parseColor(attributes.getValue(ElementAttribute.FONT_COLOR_TAG.getKey())));
                            // This line runs only after parseColor succeeds, because an exception
                            // skips the rest of the try. A malformed font color therefore leaves
                            // visibility unchanged.
                            currentItem.setVisible(true);
                        }
                    }
                    catch (Exception e) {

                    }

                    // LABEL_EN, LABEL_TC and LABEL_SC, when present, override the values that EN,
                    // TC and SC gave the same three setters.
                    try {
                        if (attributes.getValue(ElementAttribute.LABEL_EN.getKey()) != null) {
                            currentItem.setTextTc(attributes.getValue(ElementAttribute.LABEL_EN.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.LABEL_TC.getKey()) != null) {
                            currentItem.setId(attributes.getValue(ElementAttribute.LABEL_TC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.LABEL_SC.getKey()) != null) {
                            currentItem.setTitle(attributes.getValue(ElementAttribute.LABEL_SC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    // TARGET_EN, TARGET_SC and TARGET_TC, when present, override the values that
                    // LINK_EN, LINK_SC and LINK_TC gave the same setters.
                    try {
                        if (attributes.getValue(ElementAttribute.TARGET_EN.getKey()) != null) {
                            currentItem.setLinkSc(attributes.getValue(ElementAttribute.TARGET_EN.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.TARGET_SC.getKey()) != null) {
                            currentItem.setLinkTc(attributes.getValue(ElementAttribute.TARGET_SC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.TARGET_TC.getKey()) != null) {
                            currentItem.setTextEn(attributes.getValue(ElementAttribute.TARGET_TC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    // VIEWABLE_ROW, when present and numeric, replaces the sort order taken from
                    // ROW.
                    try {
                        if (attributes.getValue(ElementAttribute.VIEWABLE_ROW.getKey()) != null) {
                            currentItem.setSortOrder(Integer.valueOf(attributes.getValue(ElementAttribute.VIEWABLE_ROW.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                    // This color and the next two each set their own field and, like
                    // FONT_COLOR_TAG, also mark the item visible once the color parses. Any one of
                    // them being valid is enough.
                    try {
                        if (attributes.getValue(ElementAttribute.TITLE_FONT_COLOR.getKey()) != null) {
                            currentItem.setRightMargin(Color.parseColor(attributes.getValue(ElementAttribute.TITLE_FONT_COLOR.getKey())));
                            currentItem.setVisible(true);
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.BRIEF_CONTENT_FONT_COLOR.getKey()) != null) {
                            currentItem.setPadding(Color.parseColor(attributes.getValue(ElementAttribute.BRIEF_CONTENT_FONT_COLOR.getKey())));
                            currentItem.setVisible(true);
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.TIME_AND_SOURCE_FONT_COLOR.getKey()) != null) {
                            currentItem.setBottomMargin(Color.parseColor(attributes.getValue(ElementAttribute.TIME_AND_SOURCE_FONT_COLOR.getKey())));
                            currentItem.setVisible(true);
                        }
                    }
                    catch (Exception e) {

                    }

                    break;

                // Both sub-item tags create a SubComponentItem with the same attribute handling.
                // It is attached to the open item only when its end tag arrives.
                case SUB_ITEM_TAG:
                case SUB_ITEM:

                    currentSubItem = new SubComponentItem();
                    try {
                        currentSubItem.setActionType(ActionType.fromCode(attributes.getValue(ElementAttribute.ACTION.getKey())));
                    }
                    catch (Exception e) {

                    }

                    // Sub-item colors: BACKGROUND_COLOR is stored through setIndex,
                    // BUTTON_BACKGROUND_COLOR through setColumn and FONT_COLOR through setRowSpan.
                    // Each keeps its default if parsing throws.
                    try {
                        currentSubItem.setIndex(Color.parseColor(attributes.getValue(ElementAttribute.BACKGROUND_COLOR.getKey())));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setColumn(Color.parseColor(attributes.getValue(ElementAttribute.BUTTON_BACKGROUND_COLOR.getKey())));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setRowSpan(Color.parseColor(attributes.getValue(ElementAttribute.FONT_COLOR.getKey())));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setPageType(PageType.fromCode(attributes.getValue(ElementAttribute.TARGET.getKey())));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setVisibility(LoginVisibility.fromCode(attributes.getValue(ElementAttribute.DISPLAY.getKey())));
                    }
                    catch (Exception e) {

                    }

                    try {
                        // The first-pass sub-item strings receive null when the attribute is
                        // absent. LINK_EN feeds setIconUrl, LINK_SC feeds setLinkEn, LINK_TC feeds
                        // setLinkSc and IMG feeds setLinkTc.
                        currentSubItem.setTitleEn(attributes.getValue(ElementAttribute.EN.getKey()));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setTitleTc(attributes.getValue(ElementAttribute.TC.getKey()));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setTitleSc(attributes.getValue(ElementAttribute.SC.getKey()));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setIconUrl(attributes.getValue(ElementAttribute.LINK_EN.getKey()));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setLinkEn(attributes.getValue(ElementAttribute.LINK_SC.getKey()));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setLinkSc(attributes.getValue(ElementAttribute.LINK_TC.getKey()));
                    }
                    catch (Exception e) {

                    }

                    try {
                        currentSubItem.setLinkTc(attributes.getValue(ElementAttribute.IMG.getKey()));
                    }
                    catch (Exception e) {

                    }

                    // Second pass for sub-items: any LABEL or TARGET value that is present
                    // overrides the first-pass value in the same setter. For example, TARGET_EN
                    // replaces the setIconUrl value that came from LINK_EN.
                    try {
                        if (attributes.getValue(ElementAttribute.LABEL_EN.getKey()) != null) {
                            currentSubItem.setTitleEn(attributes.getValue(ElementAttribute.LABEL_EN.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.LABEL_TC.getKey()) != null) {
                            currentSubItem.setTitleTc(attributes.getValue(ElementAttribute.LABEL_TC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.LABEL_SC.getKey()) != null) {
                            currentSubItem.setTitleSc(attributes.getValue(ElementAttribute.LABEL_SC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.TARGET_EN.getKey()) != null) {
                            currentSubItem.setIconUrl(attributes.getValue(ElementAttribute.TARGET_EN.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.TARGET_SC.getKey()) != null) {
                            currentSubItem.setLinkEn(attributes.getValue(ElementAttribute.TARGET_SC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.TARGET_TC.getKey()) != null) {
                            currentSubItem.setLinkSc(attributes.getValue(ElementAttribute.TARGET_TC.getKey()));
                        }
                    }
                    catch (Exception e) {

                    }

                    // FONT_COLOR_TAG and BACKGROUND_COLOR_TAG likewise override the setRowSpan and
                    // setIndex colors from FONT_COLOR and BACKGROUND_COLOR.
                    try {
                        if (attributes.getValue(ElementAttribute.FONT_COLOR_TAG.getKey()) != null) {
                            currentSubItem.setRowSpan(Color.parseColor(attributes.getValue(ElementAttribute.FONT_COLOR_TAG.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                    try {
                        if (attributes.getValue(ElementAttribute.BACKGROUND_COLOR_TAG.getKey()) != null) {
                            currentSubItem.setIndex(Color.parseColor(attributes.getValue(ElementAttribute.BACKGROUND_COLOR_TAG.getKey())));
                        }
                    }
                    catch (Exception e) {

                    }

                default:

                    break;

            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * SAX may deliver one element's text in several chunks, so the text is appended to textBuffer
     * rather than stored directly. Only the last-update and broker-id tags collect text; all other
     * text is dropped.
     */
    @Override
    public void characters(char[] ch, int start, int lenght) {

        if (currentTag == null || currentTag == ConfigTag.UNKNOWN) {

            return;

        }

        try {

            // Each chunk is trimmed, so whitespace-only chunks, such as indentation between tags,
            // add nothing.
            String s = new String(ch, start, lenght).trim();

            switch (currentTag) {

                case LAST_UPDATE:
                case LAST_UPDATE_TAG:
                case BROKER_ID:
                case BROKER_ID_TAG:

                    textBuffer.append(s);

                    break;

                default:

                    break;

            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Attaches the finished node to its parent or takes in the collected text, then empties
     * textBuffer.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // currentTag now names the element just closed, so characters() keeps collecting for that
        // tag until the next start tag. Trimming turns the whitespace that follows into empty
        // strings.
        currentTag = ConfigTag.fromTagName(localName);

        try {

            switch (currentTag) {

                // Closing a CONFIG or COMPANY files its page map under the index its last page
                // received from brokerId. A group with no page stores nothing, and a later group
                // with the same id replaces the earlier map.
                case CONFIG:
                case COMPANY:

                    if (currentPage != null) {

                        companyPages.put(currentPage.getIndex(), pages);

                    }

                    break;

                // The login page is keyed by its own tag name.
                case LOGIN_PAGE:

                    if (currentPage != null) {

                        pages.put(currentTag.getTagName(), currentPage);

                    }

                    break;

                // Both main-page tags are stored under MAIN_PAGE_LAYOUT's tag name, so lookups
                // need that one key. A second main page in the same group replaces the first.
                case MAIN_PAGE:
                case MAIN_PAGE_LAYOUT:

                    if (currentPage != null) {

                        pages.put(ConfigTag.MAIN_PAGE_LAYOUT.getTagName(), currentPage);

                    }

                    break;

                case ITEM:

                    // An item that closes outside any page is dropped.
                    if (currentPage != null) {

                        currentPage.addItem(currentItem);

                    }

                    break;

                case SUB_ITEM_TAG:
                case SUB_ITEM:

                    // A sub-item that closes before any item has started is dropped.
                    if (currentItem != null) {

                        currentItem.addSubItem(currentSubItem);

                    }
                    break;

                case LAST_UPDATE:
                case LAST_UPDATE_TAG:

                    // The raw collected text is kept and applies only to pages that start after
                    // this point.
                    this.lastUpdate = textBuffer.toString();

                    break;

                case BROKER_ID:
                case BROKER_ID_TAG:

                    // For example, "12" gives 12. Non-numeric text throws, the outer catch prints
                    // the exception, and brokerId keeps its value, which is -1 if no id has been
                    // read since the group started.
                    this.brokerId = Integer.valueOf(textBuffer.toString());

                    break;

                default:

                    break;

            }

        }
        catch (Exception e) {

            e.printStackTrace();

        }

        // Sits outside the try, so the buffer is emptied even when a conversion above has failed,
        // and no text carries over into the next element.
        textBuffer.setLength(0);

    }

    // Getter

    public HashMap<Integer, HashMap<String, LayoutSection>> getCompanyPages() {

        // Returns the live map rather than a copy, so changes a caller makes alter the parser's
        // own map.
        return companyPages;

    }

}
