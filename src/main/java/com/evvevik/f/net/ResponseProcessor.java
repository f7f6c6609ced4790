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
			final AccountBalanceMessage listener = new AccountBalanceMessage(responseMsg);
			Dispatcher.getInstance().dispatchOrder(listener);
		}
			break;
		case 4202:
		{

			final RecordListMessage changeA = new RecordListMessage(responseMsg);
			Dispatcher.getInstance().dispatchPosition(changeA);
		}
			break;
		case 4203:
		{
			final CodeMessage changeB = new CodeMessage(responseMsg);
			Dispatcher.getInstance().dispatchChangeB(changeB);
		}
			break;
		case 4204:
		{
			final PingMessage changeC = new PingMessage(responseMsg);
			Dispatcher.getInstance().dispatchPing(changeC);
		}
			break;
		case 4205:
		{
			final ChangeAMessage marketLogin = new ChangeAMessage(responseMsg);
			Dispatcher.getInstance().dispatchChangeA(marketLogin);
		}
			break;
		case 4206:
		{
			final LogoutMessage startMessage = new LogoutMessage(responseMsg);
			Dispatcher.getInstance().dispatchChangeC(startMessage);
		}
			break;
		case 4211:
		{
			final StartMessage keystroke = new StartMessage(responseMsg);
			Dispatcher.getInstance().dispatchAccountBulk(keystroke);
		}
			break;
		case 4212:
		{
			final OrderMessage2 cashHistoryFar = new OrderMessage2(responseMsg);
			Dispatcher.getInstance().dispatchAccount(cashHistoryFar);
		}
			break;
		case 4213:
		{
			final HeartbeatMessage history2 = new HeartbeatMessage(responseMsg);
			Dispatcher.getInstance().dispatchAccountEvent(history2);
		}
			break;
		case 4214:
		{
			final CountMessage position = new CountMessage(responseMsg);
			Dispatcher.getInstance().dispatchCount(position);
		}
			break;
		case 4215:
		{
			final InstrumentMessage goodbye = new InstrumentMessage(responseMsg);
			Dispatcher.getInstance().dispatchStatus(goodbye);
		}
			break;
		case 4216:
		{
			final EmptyAckMessage imrule = new EmptyAckMessage(responseMsg);
			Dispatcher.getInstance().dispatchStatusEvent(imrule);
		}
			break;
		case 4500:
		{
			final ValueMessage statusRequest = new ValueMessage(responseMsg);
			Dispatcher.getInstance().dispatchConfirm(statusRequest);
		}
			break;
		case 4601:
		{
			final GoodbyeMessage dwEvent = new GoodbyeMessage(responseMsg);
			Dispatcher.getInstance().dispatchMarket(dwEvent);
		}
			break;
		case 4602:
		{
			final FlagMessage cashEvent = new FlagMessage(responseMsg);
			Dispatcher.getInstance().dispatchBulk(cashEvent);
		}
			break;
		case 4221:
		{
			final KeyedRecordListMessage imNotify = new KeyedRecordListMessage(responseMsg);
			Dispatcher.getInstance().dispatchExecution(imNotify);
		}
			break;
		case 4300:
		{
			final SixFieldMessage orderRequest = new SixFieldMessage(responseMsg);
			Dispatcher.getInstance().dispatchReport(orderRequest);
		}
			break;
		case 4404:
		{
			final TradeMessage orderExecution = new TradeMessage(responseMsg);
			Dispatcher.getInstance().dispatchSession(orderExecution);
		}
			break;
		case 4700:
		{
			final ConfirmationMessage orderTransfer = new ConfirmationMessage(responseMsg);
			Dispatcher.getInstance().dispatchTrade(orderTransfer);
		}
			break;
		case 4400:
		{
			final SymbolDetailMessage cashTransfer = new SymbolDetailMessage(responseMsg);
			Dispatcher.getInstance().dispatchHolding(cashTransfer);
			return;
		}

		case 4501:
		{
			final NamedListMessage transferResult = new NamedListMessage(responseMsg);
			SessionState.getInstance().setTicket(transferResult.getFirst());
			Dispatcher.getInstance().dispatchBalance(transferResult);
			return;
		}
		case 4600:
		{
			// only messages whose fourth field is "001" are forwarded; malformed ones are ignored
			try
			{
				final String chatMessage = responseMsg.split("\t")[3];
				if ("001".equals(chatMessage))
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
