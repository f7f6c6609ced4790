/*
 * Writes one outgoing message on whatever thread runs it. Built with a stream and bytes, it
 * optionally Blowfish-encrypts the bytes: in CBC mode with the chain bytes held in SessionState,
 * otherwise in ECB mode with the configured key. It then prefixes a 4-byte little-endian length
 * and writes and flushes while holding the stream's lock. In CBC mode it afterwards stores the
 * last ciphertext block back into SessionState, so each send depends on the previous one having
 * finished. Built with a PrintWriter and text, it just prints the line.
 */
package com.evvevik.net.transport;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.ebroker.config.manager.ConfigurationManager;
import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.session2.Defaults;
import com.evvevik.session3.SessionState;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptedMessageSender implements Runnable 
{
	/**
	 * Each constructor sets one pair, either output/payload or printWriter/text. run picks the
	 * path by whether output is non-null.
	 */
	private PrintWriter printWriter = null;
	private String text = null;
	private OutputStream output = null;
	private byte[] payload = null;

	public EncryptedMessageSender(OutputStream output, byte[] payload)
	{
		this.output = output;
		this.payload = payload;
		printWriter = null;
	}
	
	public EncryptedMessageSender(PrintWriter printWriter, String text) 
	{
		this.printWriter = printWriter;
		this.text = text;
		this.output = null;
	}

	@Override
	public void run() {

		if (output != null)
		{
			// Holding the stream's lock keeps a length prefix and its body from interleaving with
			// another sender on the same stream. It also spans the read and the save of the CBC
			// chain bytes.
			synchronized (output) 
			{
				try 
				{
					byte[] data = null;
					
					try 
					{
						// encrypt with Blowfish if enabled
						if (ConfigurationManager.getInstance().getLoadedConfiguration().ENABLE_BLOWFISH)
						{
							if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_CBC_MODE) {
								// Passes the bytes SessionState holds now, which saveChainBlock
								// replaced after the previous CBC send. So each ciphertext depends
								// on the send before it.
								data = BlowfishCipher.encryptCbc(payload, Defaults.emptyBytes, SessionState.getInstance().getKeyBytes());
							}
							else {
								// read encryption key
								byte[] key = ConfigurationManager.getInstance().getLoadedConfiguration().MIDDLEWARE_ENCRYPTION_KEY;
								data = BlowfishCipher.encryptEcb(payload, key);
							}
						}
						else {
							// With Blowfish off, the payload goes out unchanged.
							data = payload;
						}
						
					} 
					catch (InvalidKeyException e) 
					{
						e.printStackTrace();
					} 
					catch (NoSuchAlgorithmException e) 
					{
						e.printStackTrace();
					} 
					catch (NoSuchPaddingException e) 
					{
						e.printStackTrace();
					} 
					catch (IllegalBlockSizeException e)
					{
						e.printStackTrace();
					}
					catch (BadPaddingException e) 
					{
						e.printStackTrace();
					}
					catch (NoSuchProviderException e) 
					{
						e.printStackTrace();
					}
					catch (InvalidAlgorithmParameterException e) 
					{
						e.printStackTrace();
					} 
					catch (LibraryNotLoadedException e) 
					{
						e.printStackTrace();
					}

					// The frame is a little-endian length followed by the data, so 16 bytes go out
					// as 10 00 00 00 and then the 16 bytes. If encryption threw above, data is
					// still null and the outer catch logs it with nothing written.
					ByteBuffer b = ByteBuffer.allocate(data.length + 4);
					b.order(ByteOrder.LITTLE_ENDIAN);
					b.putInt(data.length);
					b.put(data);
					output.write(b.array());
					output.flush();
					
					// The chain is saved only after write and flush return, and it is taken from
					// the ciphertext actually sent.
					if (ConfigurationManager.getInstance().getLoadedConfiguration().USE_CBC_MODE){
						saveChainBlock(data);
					}
						
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		}
		else
		{
			try 
			{
				// Locking the writer keeps lines printed by concurrent senders whole.
				synchronized (printWriter) 
				{
					printWriter.println(text);
					printWriter.flush();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Keeps the final 8 bytes, one Blowfish block. Data shorter than 8 bytes makes arraycopy
	 * throw, which run catches and logs.
	 */
	private void saveChainBlock(byte[] data)
	{
		byte[] chain = new byte[8];
		System.arraycopy(data, data.length - 8, chain, 0, 8);
		SessionState.getInstance().setKeyBytes(chain);
	}
}
