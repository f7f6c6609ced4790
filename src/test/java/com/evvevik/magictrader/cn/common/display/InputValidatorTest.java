package com.evvevik.magictrader.cn.common.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.JsCommand;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What a web page may hand to a native screen: the app's validator and page-field XML. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidatorTest {

	private static InputValidator validator() {
		Context context = RuntimeEnvironment.getApplication();
		InputValidator validator = InputValidator.getInstance();
		validator.loadValidators(context, R.xml.VALIDATORS);
		validator.loadPageFields(context, R.xml.PAGE_FIELDS);
		return validator;
	}

	@Test
	public void pageJsonKeepsOnlyDeclaredValidFields() throws Exception {
		InputValidator validator = validator();
		JSONObject out = new JSONObject(validator.filterJson("sector", "{\"desp\":\"Banks\",\"sectorid\":\"12\",\"evil\":\"x\"}"));
		assertEquals("Banks", out.getString("desp"));
		assertEquals("12", out.getString("sectorid"));
		assertFalse(out.has("evil"));

		out = new JSONObject(validator.filterJson("sector", "{\"sectorid\":\"12;drop\"}"));
		assertFalse(out.has("sectorid"));
		assertEquals("700.HK", new JSONObject(validator.filterJson("detailquote", "{\"stock_id\":\"700.HK\"}")).getString("stock_id"));
	}

	@Test
	public void undeclaredPagePassesOnlyBlankJsonAndTargetsAreChecked() {
		InputValidator validator = validator();
		assertEquals("{}", validator.filterJson("nosuchpage", "{\"a\":\"b\"}"));
		assertEquals("{ }", validator.filterJson("nosuchpage", "{ }"));
		assertEquals("{}", validator.filterJson("sector", "not json"));

		assertTrue(validator.isValidInput(JsCommand.JS_CHANGE_PAGE_TARGET_PAGE, "detailquote"));
		assertFalse(validator.isValidInput(JsCommand.JS_CHANGE_PAGE_TARGET_PAGE, "../x"));
		assertTrue(validator.isValidInput(JsCommand.JS_CHANGE_PAGE_JSON, "{\"stock_id\":\"700.HK\"}"));
		assertFalse(validator.isValidInput(JsCommand.JS_CHANGE_PAGE_JSON, "[1]"));
		assertFalse(validator.isValidInput(null, "x"));
	}
}
