package com.evvevik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evvevik.access.error.LibraryImportException;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.access.holder.AccessHolder;
import com.evvevik.config.AppSettings;

import org.junit.Test;

/** A library configuration loads only for the package and broker it names, and is unreadable until loaded. */
public class AccessHolderTest {

	@Test
	public void ruleTiedToAPackageAndBrokerRefusesOthers() throws Exception {
		AccessHolder holder = new AccessHolder();
		try {
			holder.getConfig();
			fail("read before load");
		} catch (LibraryNotLoadedException expected) {
		}
		try {
			holder.init(new AppSettings(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 100);
			fail("other broker");
		} catch (LibraryImportException expected) {
		}
		try {
			holder.init(new AppSettings(), (byte) 2, "com.other.app", 236);
			fail("other package");
		} catch (LibraryImportException expected) {
		}
		AppSettings settings = new AppSettings();
		holder.init(settings, (byte) 3, "com.evvevik.cwsi.cn.mtrader.activity", 236);
		assertSame(settings, holder.getRule());
		assertEquals(3, holder.getSettings().getKind());
	}
}
