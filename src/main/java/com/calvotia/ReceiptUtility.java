/*
 * Builds the bytes for a printed receipt by writing printer command arrays and text into a
 * ByteArrayOutputStream. The sequence is: initialise and power on, a centred bold title,
 * left-aligned label lines, divider rows, a column header and a total line, then line feeds and
 * power off. Chinese text goes through WisePadController.getUnicodeCommand, while ASCII text and
 * dividers use String.getBytes with the default charset. The private helpers pad strings with
 * spaces to fixed byte widths for columns, and map payment-type codes to display text.
 */
package com.calvotia;

import com.bbpos.wisepad.WisePadController;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import gallavo.mpos.catering.db.dao.Order;

public class ReceiptUtility 
{
	//初始化
	private static byte[] INIT = { 0x1B, 0x40 };

	//电源打开，准备打印
	private static byte[] POWER_ON = { 0x1B, 0x3D, 0x01 };

	//电源关闭，低功耗
	private static byte[] POWER_OFF = { 0x1B, 0x3D, 0x02 };

	//换行
	private static byte[] NEW_LINE = { 0x0A };

	///////
	//对齐方式
	//左对齐
	private static byte[] ALIGN_LEFT = { 0x1B, 0x61, 0x00 };

	//居中
	private static byte[] ALIGN_CENTER = { 0x1B, 0x61, 0x01 };

	//右对齐
	private static byte[] ALIGN_RIGHT = { 0x1B, 0x61, 0x02 };

	//加粗
	private static byte[] EMPHASIZE_ON = { 0x1B, 0x45, 0x01 };

	//取消加粗
	private static byte[] EMPHASIZE_OFF =
	{ 0x1B, 0x45, 0x00 };

	//////////
	//字体
	//字体5X8, 5 x 8 dots font
	private static byte[] FONT_5X8 =
	{ 0x1B, 0x4D, 0x00 };
	//字体5X12，5 x 12 dots font
	private static byte[] FONT_5X12 =
	{ 0x1B, 0x4D, 0x01 };
	//字体8X12, 8 x 12 dots font
	private static byte[] FONT_8X12 =
	{ 0x1B, 0x4D, 0x02 };
	//字体10X18， 10 x 18 dots font
	private static byte[] FONT_10X18 =
	{ 0x1B, 0x4D, 0x03 };

	///////////
	//字符高、宽控制
	//正常高宽
	private static byte[] FONT_SIZE_0 =
	{ 0x1D, 0x21, 0x00 };
	//高、宽均为两倍
	private static byte[] FONT_SIZE_1 =
	{ 0x1D, 0x21, 0x11 };

	/////////
	//字符间距设置
	//字符左右间距为零
	private static byte[] CHAR_SPACING_0 =
	{ 0x1B, 0x20, 0x00 };
	//字符左右间距为1
	private static byte[] CHAR_SPACING_1 =
	{ 0x1B, 0x20, 0x01 };

	/////////
	//汉字
	//24*24汉字模式
	private static byte[] KANJI_FONT_24X24 =
	{ 0x1C, 0x28, 0x41, 0x02, 0x00, 0x30, 0x00 };
	//16*16汉字模式
	private static byte[] KANJI_FONT_16X16 =
	{ 0x1C, 0x28, 0x41, 0x02, 0x00, 0x30, 0x01 };

	

	/**
	 * 打印小票函数
	 */
	public static byte[] genReceipt(Order order) 
	{	
		// Stays null if any write throws, so callers then receive null rather than a partial
		// receipt.
		byte[] bt = null;

		//336个点，10*18模式下每字符8个点，一行可以打42个字符
		int len = 320+16;
		// 336 / 8 = 42, so each divider string built below is 42 characters long.
		int cnt = len/8;
		String str1 = "";
		for (int i=0; i<cnt; i++)
		{
			str1 += "-";
		}

		String str2 = "";
		for (int i=0; i<cnt; i++)
		{
			str2 += "=";
		}
				
		try 
		{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();

		    //初始化
		    baos.write(INIT);

		    //power on
		    baos.write(POWER_ON);

		    //换行
		    baos.write(NEW_LINE);
		    
		    // Title block: centred alignment, double height and width, 10x18 font and bold are all
		    // set before the text is written.
		    baos.write(ALIGN_CENTER);
			baos.write(FONT_SIZE_1);
			baos.write(FONT_10X18);	
			baos.write(EMPHASIZE_ON);		
			baos.write("GALLAVO".getBytes());
			baos.write(NEW_LINE);
			
			// Size and bold are switched back off here so that the subtitle and later lines do not
			// keep the title's settings.
			baos.write(FONT_SIZE_0);
			baos.write(EMPHASIZE_OFF);
			baos.write(FONT_10X18);
			baos.write("MPOS".getBytes());
			baos.write(NEW_LINE);
			
			//订单号
			baos.write(ALIGN_LEFT);
			baos.write(FONT_10X18);
			// Chinese labels pass through the WisePad helper, while the colon is appended as plain
			// bytes.
			baos.write(WisePadController.getUnicodeCommand("订单号"));
			baos.write(":".getBytes());
			baos.write(NEW_LINE);
			
			//支付时间
			baos.write(ALIGN_LEFT);
			baos.write(FONT_10X18);
			baos.write(WisePadController.getUnicodeCommand("支付时间"));
			baos.write(":".getBytes());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
			baos.write(NEW_LINE);
			
			//支付方式
			baos.write(ALIGN_LEFT);
			baos.write(FONT_10X18);
			baos.write(WisePadController.getUnicodeCommand("支付方式"));
			baos.write(":".getBytes());
			
			baos.write(NEW_LINE);
			//打印一行“-”
			baos.write(FONT_8X12);
			// The dash row uses the narrower 8x12 font, and the font is set back to 10x18 before
			// the header.
			baos.write(str1.getBytes());
			baos.write(NEW_LINE);
			
			//商品列表表头
			baos.write(FONT_10X18);
			baos.write(ALIGN_LEFT);
			// getSpace1 pads the name heading to 23 bytes so the price, quantity and amount
			// headings start at a fixed column.
			baos.write(WisePadController.getUnicodeCommand(getSpace1("名称")));
			baos.write(WisePadController.getUnicodeCommand("单价 数量  金额"));
			baos.write(NEW_LINE);
			
			baos.write(FONT_8X12);
			baos.write(str2.getBytes());
			baos.write(NEW_LINE);
			baos.write(FONT_8X12);
			baos.write(str2.getBytes());
			baos.write(NEW_LINE);
			
			//总计
			baos.write(ALIGN_LEFT);
			baos.write(FONT_10X18);
			baos.write(WisePadController.getUnicodeCommand("总计"));
			baos.write(":".getBytes());
			baos.write(WisePadController.getUnicodeCommand("元"));
			
			//换8行
			for (int i=0; i<8; i++)
			{
				baos.write(NEW_LINE);
			}
			
			//send power off command
		    baos.write(POWER_OFF);

		    bt = baos.toByteArray();	    		    
		} 
		catch (Exception e) 
		{
		    // The exception is only printed, and the method still returns, with bt null.
		    e.printStackTrace();
		}
		
		return bt;
	}
	
	//根据字符串，获取支付方式
	private static String getPayType(String strPayType)
	{
		String str = "";
		// Switching on a null String throws NullPointerException. Any code other than the four
		// listed falls back to the same cash text as PAY_CASH.
		switch(strPayType)
		{
			case "PAY_CASH":
				str = "现金支付";
				break;
			case "PAY_MPOS":
				str = "银行卡支付";
				break;
			case "PAY_ALIPAY":
				str = "支付宝支付";
				break;
			case "PAY_WECHAT":
				str = "微信支付";
				break;
			default:
				str = "现金支付";
				break;			
		}
		
		return str;
	}

	//订单细目字符串生成
    private static String getFormatString(String str1, String str2, String str3)
    {
    	// Right-aligns str2 in 4 bytes and str3 in 9 bytes by padding in front of each, counting
    	// default-charset bytes; an over-long field gets no padding. Example: str1 "A", str2 "2",
    	// str3 "10.00" gives "A   2    10.00".
    	String space1 = "";
    	String space2 = "";
    	
    	//数量与金额之间的空格
    	for (int j=0; j<(9-str3.getBytes().length); j++)
    	{
    		space1 += " ";
    	}
    	String result = str2 + space1 +str3;
    	
    	//单价与数量之间的空格
    	for (int j=0; j<(4-str2.getBytes().length); j++)
    	{
    		space2 += " ";
    	}
    	str1 = str1 + space2 + result;
    	
    	return str1;
    }
    
    //生成空格
    private static String getSpace1(String str1)
    {
    	StringBuffer sb = new StringBuffer(str1);
    	
    	// Pads to 23 bytes, and since str1 itself never changes the bound is fixed. Example: "名称"
    	// is 6 bytes in UTF-8, giving 17 spaces; a string of 23 or more bytes comes back
    	// unchanged.
    	for (int j=0; j<(23-str1.getBytes().length); j++)
    	{
    		sb.append(" ");
    	}
    	
    	return sb.toString();
    }
}
