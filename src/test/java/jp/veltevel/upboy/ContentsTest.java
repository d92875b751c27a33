/*
 * Checks the estimate lines that Contents builds from static UpBoy fields, without Robolectric.
 * shop reloads the sample shop's settings before each test, and estimate fills in the customer and
 * order fields, then collects the lines by label. Single settings are removed with without, or
 * changed with replace, to test the fallbacks.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

/** The estimate's rules on the sample shop's HostFmt.ini (stubs/data/DigiPoint/1001). */
public class ContentsTest {

	@Before
	public void shop() throws Exception {
		// Read as MS932, the encoding of the shop files, so every test starts from the same
		// unchanged text.
		UpBoy.txtShopValues = new String(Files.readAllBytes(Path.of("stubs/data/DigiPoint/1001/HostFmt.ini")), Charset.forName("MS932"));
		UpBoy.matUserValues = new String[30];
		// All 30 entries are empty strings rather than null; estimate then sets entries 20 to 22.
		java.util.Arrays.fill(UpBoy.matUserValues, "");
	}

	/** Line label -> amount of the estimate for one row with counts of L, 2L, KG. */
	private static java.util.Map<String, String> estimate(String pay, String trans, String area, int l, int twoL) {
		UpBoy.matUserValues[20] = pay;
		UpBoy.matUserValues[21] = trans;
		UpBoy.matUserValues[22] = area;
		// A single row whose last three entries are the L, 2L and KG counts.
		UpBoy.matOrderValues = new String[][] {{"1", "/a.jpg", "a.jpg", "1 KB", "", Integer.toString(l), Integer.toString(twoL), "0"}};
		java.util.Map<String, String> lines = new java.util.HashMap<>();
		for (String[] line : new Contents(null).getEstBodyValues()) {
			// Tags and ASCII-parenthesised parts are dropped from the label, so
			// "代引手数料(300.00円)（内税）" becomes "代引手数料（内税）". Full-width parentheses stay.
			lines.put(line[1].replaceAll("<.*?>", "").replaceAll("\\(.*?\\)", ""), line[4].replaceAll("<.*?>", ""));
		}
		return lines;
	}

	@Test
	public void postageDiscountsAndFees() {
		// メール便 by count: base 160, 10～29 200, 30 and more 300; 10 and more -100, 30 and more -500
		assertEquals("460.00", estimate("ｺﾝﾋﾞﾆ決済", "ﾒｰﾙ便", "", 5, 0).get("合計（内税）"));
		assertEquals("610.00", estimate("ｺﾝﾋﾞﾆ決済", "ﾒｰﾙ便", "", 12, 0).get("合計（内税）"));
		assertEquals("-500.00", estimate("ｺﾝﾋﾞﾆ決済", "ﾒｰﾙ便", "", 30, 0).get("注文枚数による割引（税込割引）"));
		assertEquals("850.00", estimate("ｺﾝﾋﾞﾆ決済", "ﾒｰﾙ便", "", 30, 0).get("合計（内税）"));
		// 50 and more: the postage is taken off (up to the メール便 postage)
		assertEquals("-300.00", estimate("ｺﾝﾋﾞﾆ決済", "ﾒｰﾙ便", "", 50, 0).get("送料の値引"));
		assertEquals("1150.00", estimate("ｺﾝﾋﾞﾆ決済", "ﾒｰﾙ便", "", 50, 0).get("合計（内税）"));
		// 宅配便 by area, 代引 fee by amount: 300 up to 9999, 400 from 10000 (10000+1200-500-300 = 10400)
		assertEquals("1200.00", estimate("宅配便代引", "宅配便", "沖縄県", 0, 100).get("宅配便送料（内税）"));
		assertEquals("800.00", estimate("宅配便代引", "宅配便", "大阪府", 0, 100).get("宅配便送料（内税）"));
		assertEquals("10800.00", estimate("宅配便代引", "宅配便", "沖縄県", 0, 100).get("合計（内税）"));
		assertEquals("400.00", estimate("宅配便代引", "宅配便", "沖縄県", 0, 100).get("代引手数料（内税）"));
		// ご来店: neither postage nor fee
		assertEquals("260.00", estimate("ご来店にて", "ご来店", "", 12, 0).get("合計（内税）"));
		// The footer total drops the decimals and adds a thousands separator.
		assertEquals("1,160", new Contents(null).getEstFooterTotalValues("1160.00"));
	}

	/** The sample shop's values without the line or block that starts with key. */
	private static void without(String key) {
		// Matches the CRLF before key, then either "=value" up to the line end or the following
		// lines up to the first :>END, so a whole block goes. The key is quoted, so ":>" is
		// matched literally.
		UpBoy.txtShopValues = UpBoy.txtShopValues.replaceAll("(?s)\r\n" + java.util.regex.Pattern.quote(key) + "(=[^\r]*|\r\n.*?:>END)", "");
	}

	@Test
	public void missingShopValuesGiveDefaultsOrEmptyTables() {
		String shop = UpBoy.txtShopValues;
		without("_ROUNDING_");
		assertEquals("お支払総額（１円未満切り捨て）", new Contents(null).getEstFooterNote());
		UpBoy.txtShopValues = shop.replace("UseNumed=true", "UseNumed=false").replace("UseSoryo=true", "UseSoryo=false");
		// With both switches off, getTokutokuText(1) returns null.
		assertNull(new Contents(null).getTokutokuText(1));
		for (String block : new String[] {":>SIZENAME", ":>USEDSIZE"}) {
			UpBoy.txtShopValues = shop;
			without(block);
			// Without either block, the price table has no rows at all.
			assertEquals(0, new Contents(null).getPrice1Values().length);
		}
		UpBoy.txtShopValues = shop;
		without(":>SIZEXY");
		without(":>PRICES");
		// The sizes stay even without the dimensions and the prices, giving an empty price next to
		// the unit.
		assertArrayEquals(new String[] {"2L", "", "円"}, new Contents(null).getPrice1Values()[1]);
	}

	@Test
	public void ratesAndRoundingTakeOnlyNumbers() {
		// Adds a credit fee rate that is not a number and a credit payment that uses it; the table
		// then shows 無し for that rate.
		UpBoy.txtShopValues = UpBoy.txtShopValues.replace("Kessais=", "CreditPerFee=+\r\nKessais=ksiCredit,");
		assertEquals("無し", new Contents(null).getPrice2Values()[0][2]);
		// With these arguments, 1234.5 comes out as 1,200: brought to hundreds and given a
		// separator.
		assertEquals("1,200", Util.rounding("1234.5", 0, -2, false, true));
	}
}
