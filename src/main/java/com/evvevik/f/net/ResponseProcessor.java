package com.evvevik.f.net;

import com.evvevik.connection2.Client;
import com.evvevik.connection2.Dispatcher;
import com.evvevik.connection2.RequestIds;
import com.evvevik.format.OrderStatuses;
import com.evvevik.format.RequestCodes;
import com.evvevik.cipher.DebugLog;
import com.evvevik.message.response.StockInfoResponse;
import com.evvevik.messages.AuthResponse;
import com.evvevik.messages.CodeMessage;
import com.evvevik.messages.ConfirmationMessage;
import com.evvevik.trade.message.event.ChangeAMessage;
import com.evvevik.messages.CountMessage;
import com.evvevik.messages.DetailMessage;
import com.evvevik.messages.EmptyAckMessage;
import com.evvevik.messages.FlagMessage;
import com.evvevik.messages.GoodbyeMessage;
import com.evvevik.messages.HeartbeatMessage;
import com.evvevik.messages.InstrumentMessage;
import com.evvevik.messages.KeyedRecordListMessage;
import com.evvevik.messages.LogoutMessage;
import com.evvevik.messages.NamedListMessage;
import com.evvevik.messages.OrderFlagsMessage;
import com.evvevik.messages.AccountBalanceMessage;
import com.evvevik.messages.OrderMessage2;
import com.evvevik.messages.PingMessage;
import com.evvevik.messages.QuadMessage;
import com.evvevik.messages.RecordListMessage;
import com.evvevik.messages.SixFieldMessage;
import com.evvevik.messages.StartMessage;
import com.evvevik.messages.SymbolDetailMessage;
import com.evvevik.messages.TradeMessage;
import com.evvevik.messages.ValueMessage;
import com.evvevik.session4.SessionState;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ResponseProcessor implements Runnable
{

	private String responseMsg = null;
	private final byte[] key;
	private short msgType = -1;
	private ByteBuffer buffer = null;

	public ResponseProcessor(byte[] key)
	{
		this.key = key;
	}

	public synchronized void setBuffer(final ByteBuffer buffer)
	{
		msgType = -1;
		this.buffer = buffer;
	}

	public void process() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, java.security.NoSuchProviderException
	{

		synchronized (this)
		{
			final byte[] srcBytes = new byte[this.buffer.position()];
			for (int i = 0; i < srcBytes.length; i++)
			{
				srcBytes[i] = this.buffer.get(i);
			}

			final byte[] decrypted = BlowfishCipher.decryptEcb(srcBytes, key);
			String rawMsg = null;
			try
			{
				rawMsg = new String(decrypted, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				rawMsg = new String(decrypted);
			}

			final int l = rawMsg.indexOf("\r\n");
			responseMsg = rawMsg.substring(0, l < 0 ? rawMsg.length() : l).replaceAll("\\n", "").replaceAll("\\r", "").trim();
			DebugLog.log(getClass().getName(), "Received Processed Response Msg: " + responseMsg);

			classifyResponse();
			dispatch();

		}
	}

	@Override
	public void run()
	{

	}

	private synchronized void dispatch()
	{

		switch (msgType)
		{

		case 4002:
		{
			final AuthResponse response = new AuthResponse(responseMsg);
			Dispatcher.getInstance().dispatchAlert(response);
		}
			break;

		case 4006:
		{
			final QuadMessage response = new QuadMessage(responseMsg);
			Dispatcher.getInstance().dispatchWide(response);
		}
			break;

		case 4005:
		{
			final PingMessage response = new PingMessage(responseMsg);
			Dispatcher.getInstance().dispatchPing(response);
		}
			break;
		case 4200:
		{
			final OrderFlagsMessage response = new OrderFlagsMessage(responseMsg);
			Dispatcher.getInstance().dispatchDepth(response);
		}
			break;

		case 4201:
		{
			final AccountBalanceMessage response = new AccountBalanceMessage(responseMsg);
			Dispatcher.getInstance().dispatchOrder(response);
		}
			break;
		case 4202:
		{

			final RecordListMessage response = new RecordListMessage(responseMsg);
			Dispatcher.getInstance().dispatchPosition(response);
		}
			break;
		case 4203:
		{
			final CodeMessage response = new CodeMessage(responseMsg);
			Dispatcher.getInstance().dispatchChangeB(response);
		}
			break;
		case 4204:
		{
			final PingMessage response = new PingMessage(responseMsg);
			Dispatcher.getInstance().dispatchPing(response);
		}
			break;
		case 4205:
		{
			final ChangeAMessage response = new ChangeAMessage(responseMsg);
			Dispatcher.getInstance().dispatchChangeA(response);
		}
			break;
		case 4206:
		{
			final LogoutMessage response = new LogoutMessage(responseMsg);
			Dispatcher.getInstance().dispatchChangeC(response);
		}
			break;
		case 4211:
		{
			final StartMessage response = new StartMessage(responseMsg);
			Dispatcher.getInstance().dispatchAccountBulk(response);
		}
			break;
		case 4212:
		{
			final OrderMessage2 response = new OrderMessage2(responseMsg);
			Dispatcher.getInstance().dispatchAccount(response);
		}
			break;
		case 4213:
		{
			final HeartbeatMessage response = new HeartbeatMessage(responseMsg);
			Dispatcher.getInstance().dispatchAccountEvent(response);
		}
			break;
		case 4214:
		{
			final CountMessage response = new CountMessage(responseMsg);
			Dispatcher.getInstance().dispatchCount(response);
		}
			break;
		case 4215:
		{
			final InstrumentMessage response = new InstrumentMessage(responseMsg);
			Dispatcher.getInstance().dispatchStatus(response);
		}
			break;
		case 4216:
		{
			final EmptyAckMessage response = new EmptyAckMessage(responseMsg);
			Dispatcher.getInstance().dispatchStatusEvent(response);
		}
			break;
		case 4500:
		{
			final ValueMessage response = new ValueMessage(responseMsg);
			Dispatcher.getInstance().dispatchConfirm(response);
		}
			break;
		case 4601:
		{
			final GoodbyeMessage response = new GoodbyeMessage(responseMsg);
			Dispatcher.getInstance().dispatchMarket(response);
		}
			break;
		case 4602:
		{
			final FlagMessage response = new FlagMessage(responseMsg);
			Dispatcher.getInstance().dispatchBulk(response);
		}
			break;
		case 4221:
		{
			final KeyedRecordListMessage response = new KeyedRecordListMessage(responseMsg);
			Dispatcher.getInstance().dispatchExecution(response);
		}
			break;
		case 4300:
		{
			final SixFieldMessage response = new SixFieldMessage(responseMsg);
			Dispatcher.getInstance().dispatchReport(response);
		}
			break;
		case 4404:
		{
			final TradeMessage response = new TradeMessage(responseMsg);
			Dispatcher.getInstance().dispatchSession(response);
		}
			break;
		case 4700:
		{
			final ConfirmationMessage response = new ConfirmationMessage(responseMsg);
			Dispatcher.getInstance().dispatchTrade(response);
		}
			break;
		case 4400:
		{
			final SymbolDetailMessage response = new SymbolDetailMessage(responseMsg);
			Dispatcher.getInstance().dispatchHolding(response);
			return;
		}

		case 4501:
		{
			final NamedListMessage response = new NamedListMessage(responseMsg);
			SessionState.getInstance().setTicket(response.getFirst());
			Dispatcher.getInstance().dispatchBalance(response);
			return;
		}
		case 4600:
		{
			// only messages whose fourth field is "001" are forwarded; malformed ones are ignored
			try
			{
				final String fourthField = responseMsg.split("\t")[3];
				if ("001".equals(fourthField))
				{
					final StockInfoResponse stockInfoResponse = new StockInfoResponse(responseMsg);
					Dispatcher.getInstance().dispatchNews(stockInfoResponse);
				}
			}
			catch (Exception e)
			{
			}
		}
			break;

		default:
		{
			return;
		}
		}

	}

	private synchronized void classifyResponse()
	{
		classify(responseMsg);
	}

	// derives the message code from the tab-separated header fields
	private synchronized void classify(String rawMsg)
	{
		final String[] fields = rawMsg.split("\t");
		String type = null;
		String id = null;
		int length = fields.length;

		if (length > 0 && length > 2)
		{
			type = fields[0];
			id = fields[1];
			String rawType = fields[2].trim();

			if (type.contains("A"))
			{
				msgType = 4002;
			}

			else if (RequestIds.getInstance().getShorts().containsKey(id) && ((Short) RequestIds.getInstance().getShorts().get(id)).shortValue() == 4006)
			{
				msgType = 4006;
			}

			else if (fields[0] != null && fields[0].contains("MarketStatus"))
			{
				msgType = 4501;
			}

			else if (OrderStatuses.isKnownStatus(rawType))
			{
				msgType = 4404;
			}

			else if (Client.getInstance().getSessionId() != null && Client.getInstance().getSessionId().equals(id))
			{
				msgType = 4700;
				Client.getInstance().clearSessionId();
			}

			else
			{
				try
				{
					msgType = RequestCodes.codesByName.get(rawType).shortValue();
				}
				catch (Exception e)
				{
					msgType = -1;
				}
			}
		}
	}
}
