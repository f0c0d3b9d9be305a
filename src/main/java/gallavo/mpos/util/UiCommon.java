/*
 * Holds one shared helper object (an enum singleton) that does several jobs: it tracks the app's
 * screens, caches images on external storage, formats and compares dates, and does some bitmap and
 * number maths. Screens are tracked through two lists that run in parallel. iActiNameList maps an
 * index constant to a class name, and iAllActi holds the live instance for that same index.
 * iCurrActiIdx points at the instance that showActivity and getResStr launch from or read
 * resources through. Cached images are stored under the MD5 hex of their URL, using the folder
 * fields built from the package name.
 */
package gallavo.mpos.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.priralor.app.mpos.EBossssssApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import gallavo.mpos.api.GenApiHashUrl;

/*
* 单例模式
* 
* 这里面是和UI相关的常用函数
*/
public enum UiCommon {
	/*
	 * 单例模式的单例对象，一定要放在其他成员变量之前!!!!!
	 */
	INSTANCE;

	
	/////////////////////////////界面/////////////////////////////
	// 所有 Activity 的下标
	public static final int ACTIVITY_IDX_ROOT = 0;
	/**
	 * Each constant is a position in both iActiNameList and iAllActi. showActivity turns it into a
	 * class name, and the finish helpers use it to pick out instances to keep.
	 */
	public static final int ACTIVITY_IDX_HOME = 1;
	public static final int ACTIVITY_IDX_LOGIN = 2;
	public static final int ACTIVITY_IDX_REGIST = 3;
	public static final int ACTIVITY_IDX_FORGETPWD1 = 4;
	public static final int ACTIVITY_IDX_FORGETPWD2 = 5;
	public static final int ACTIVITY_IDX_CONSTR = 6;
	public static final int ACTIVITY_IDX_ACTIVATION = 7;
	public static final int ACTIVITY_IDX_ACTIVATIONPHONE = 8;
	public static final int ACTIVITY_IDX_ACTIVATIONCODE = 9;
	public static final int ACTIVITY_IDX_ACTIVATIONOK = 10;
	public static final int ACTIVITY_IDX_SHUAKAPAY = 11;
	public static final int ACTIVITY_IDX_CSWIPER = 12;
	public static final int ACTIVITY_IDX_SIGNATURE = 13;
	public static final int ACTIVITY_IDX_SIGNREQUSITIONS = 14;
	public static final int ACTIVITY_IDX_MyWallet = 15;
	public static final int ACTIVITY_IDX_CHONGZHI = 16;
	public static final int ACTIVITY_IDX_MYBONUS = 17;
	public static final int ACTIVITY_IDX_ZWMX = 18;
	public static final int ACTIVITY_IDX_SELECTBANK = 19;
	public static final int ACTIVITY_IDX_CreditcardAuthenticationRule = 20;
	public static final int ACTIVITY_IDX_Jsdz = 21;
	public static final int ACTIVITY_IDX_SelectCreditcard = 22;
	public static final int ACTIVITY_IDX_CreditcardAuthentication2 = 23;
	public static final int ACTIVITY_IDX_CswiperPay = 24;
	public static final int ACTIVITY_IDX_SelectRecord = 25;
	public static final int ACTIVITY_IDX_Withdraw = 26;
	public static final int ACTIVITY_IDX_CreditcardManage = 27;
	public static final int ACTIVITY_IDX_CreditcardApply = 28;
	public static final int ACTIVITY_IDX_SelectArea = 29;
	public static final int ACTIVITY_IDX_BookingStaff1 = 30;
	public static final int ACTIVITY_IDX_OnLinecard1 = 31;
	public static final int ACTIVITY_IDX_OnLinecard2 = 32;
	public static final int ACTIVITY_IDX_XYKWorkinfo = 33;
	public static final int ACTIVITY_IDX_BookingStaff2 = 34;
	public static final int ACTIVITY_IDX_XYKSubmit = 35;
	public static final int ACTIVITY_IDX_XYKYY = 36;
	public static final int ACTIVITY_IDX_MyCreditcard = 37;
	public static final int ACTIVITY_IDX_AddCreditcard = 38;
	public static final int ACTIVITY_IDX_SelectBank2 = 39;
	public static final int ACTIVITY_IDX_SelectBrandOrType = 40;
	public static final int ACTIVITY_IDX_AddCreditcard2 = 41;
	public static final int ACTIVITY_IDX_CreditRepayment = 42;  //信用卡还款
	public static final int ACTIVITY_IDX_ChargeCall = 43;  //话费充值
	public static final int ACTIVITY_IDX_AgreeTel = 44;  //服务协议
	public static final int ACTIVITY_IDX_ZZHK = 45;  //转账汇款
	public static final int ACTIVITY_IDX_Agreezzhk = 46;  //转账汇款服务协议
	public static final int ACTIVITY_IDX_Mine = 47;  //我的
	public static final int ACTIVITY_IDX_ShiMingRenZheng = 48;  //实名认证
	public static final int ACTIVITY_IDX_MyBankcard = 49;  //我的银行卡
	public static final int ACTIVITY_IDX_AddBankCard = 50; //实名认证 添加银行卡
	public static final int ACTIVITY_IDX_ChangePW = 51;  //修改密码
	public static final int ACTIVITY_IDX_Recommended = 52;  //推荐返现
	public static final int ACTIVITY_IDX_AccountSafe = 53;  //账号安全中心
	public static final int ACTIVITY_IDX_Message = 54;  //消息中心
	public static final int ACTIVITY_IDX_SelectCswiper = 55;  //选择SWIPES
	public static final int ACTIVITY_IDX_GesturePassword = 56;  //手势密码
	public static final int ACTIVITY_IDX_BranchGet = 57;  //选择行和出行列表
	public static final int ACTIVITY_IDX_STATUS = 58;  //页面跳转状态
	public static final int ACTIVITY_IDX_ACCOUNT_SUCCESSPAY = 59;  //资金账户 充值成功
	public static final int ACTIVITY_IDX_ACCOUNT_Web = 60;   //账户WEB网页
	public static final int ACTIVITY_IDX_XYKProvince2 = 61;   //申请信用卡 选择地市
	public static final int ACTIVITY_IDX_XYKProvince3 = 62;   //申请信用卡 选择地区
	public static final int ACTIVITY_IDX_Selectdate = 63;   //申请信用卡 选择日期
	public static final int ACTIVITY_IDX_BranchGet2 = 64;   //选择行和出行列表2
	public static final int ACTIVITY_IDX_EditCreditCard = 65;   //编辑银行卡
	public static final int ACTIVITY_IDX_MessageCenter = 66;   //消息中心详情
	public static final int ACTIVITY_IDX_Gou51Home = 67;   //51团购首页
	public static final int ACTIVITY_IDX_Gou51Shop = 68;   //51团购商家详情
	public static final int ACTIVITY_IDX_Gou51Comment = 69;   //51团购评论列表页
	public static final int ACTIVITY_IDX_Gou51ShopCart = 70;   //51团购购物车
	public static final int ACTIVITY_IDX_Gou51PlaceOrder = 71;   //51团购确认订单
	public static final int ACTIVITY_IDX_Gou51Address = 72;   //51团购收货地址
	public static final int ACTIVITY_IDX_Gou51AddAddress = 73;   //51团购添加收货地址
	public static final int ACTIVITY_IDX_Gou51OrderComment = 74;   //51团购发表订单评论
	public static final int ACTIVITY_IDX_Gou51ConfirmReceipt = 75;   //51团购确认收货

	/**
	 * Holds fully qualified class names. The position of a name is the index that
	 * getActiIdxFromClsName returns and that showActivity resolves back into an explicit intent.
	 */
	private List<String> iActiNameList = new ArrayList<String>();
	/**
	 * Holds one slot per index. It is written with set(), never add(), so it must already hold at
	 * least as many slots as there are names. A slot holds null once doOnActivityDestroy has
	 * cleared it.
	 */
	public List<Activity> iAllActi;// 当前 App 中所有的Activity
	/**
	 * Starts at 0, which is ACTIVITY_IDX_ROOT, until setCurrActivity first runs.
	 */
	private int iCurrActiIdx;// 值指向 iAllActi 中的某个 Activity

	/**
	 * A single process-wide holder for a signature bitmap. The getter and setter hand over the
	 * same object reference without copying it.
	 */
	public Bitmap signbitmap;

	// 当在sdcard上查找一个缓存下来的文件的时候，使用sdcard辅助实现，也是和对URL做md5类似
	private String DEFAULT_DATA_BASEPATH =  "/" + EBossssssApp.getInstance().getPackageName();
	/**
	 * This folder is used by the URL-keyed cache helpers. downloadPic2 uses it only when kindPortr
	 * is 1 and uses the BIGIMAGE folder below for any other value.
	 */
	public String DEFAULT_DATA_IMAGEPATH =  DEFAULT_DATA_BASEPATH + "/IMAGE";
	public String DEFAULT_DATA_BIG_IMAGEPATH =  DEFAULT_DATA_BASEPATH + "/BIGIMAGE";
	public String DEFAULT_INFO_PATH = DEFAULT_DATA_BASEPATH+"/INFO";
	public String DEFAULT_UPLOAD_IMG_PATH = DEFAULT_DATA_BASEPATH+"/UPLOAD";
	/**
	 * Empty until setDEFAULT_DATA_DB assigns it.
	 */
	public String DEFAULT_DATA_DB = "";

	public Bitmap getSignbitmap() {
		return signbitmap;
	}

	public void setSignbitmap(Bitmap signbitmap) {
		this.signbitmap = signbitmap;
	}

	public String getDEFAULT_DATA_DB() {
		return DEFAULT_DATA_DB;
	}

	public void setDEFAULT_DATA_DB(String dEFAULT_DATA_DB) {
		DEFAULT_DATA_DB = dEFAULT_DATA_DB;
	}

	public void isProcessKilled() {
	}

	// ///////////////////////////// 运行时的行为 ///////////////////////////////

	public void doOnActivityDestroy(Activity aActivity) {

		// The class name is the lookup key, so all instances of one class share a single slot.
		String clsName = aActivity.getClass().getName();

		// A class that is not registered gets iActiNameList.size() as its index. The get below
		// then succeeds only if iAllActi has more slots than there are names.
		int actiIdx = getActiIdxFromClsName(clsName);
		// The slot is cleared only if it still holds this exact instance. If a newer instance of
		// the same class has since taken the slot through setCurrActivity, the older one's
		// destruction leaves it in place.
		if (iAllActi.get(actiIdx) == aActivity) {
			iAllActi.set(actiIdx, null);
		}

	}

	// 将传入的 Activity 设为当前 Activity
	public int setCurrActivity(Activity aActivity) {

		String clsName = aActivity.getClass().getName();

		// This index becomes the source for getCurrActivity, processBackKey and both showActivity
		// variants.
		iCurrActiIdx = getActiIdxFromClsName(clsName);
		if (iAllActi.get(iCurrActiIdx) != aActivity) { // 别被 GC 了
			// Storing the instance keeps a strong reference to it. An older instance of the same
			// class is dropped from the list but is not finished.
			iAllActi.set(iCurrActiIdx, aActivity);
		}

		return iCurrActiIdx;
	}
	
	/**
	 * Runs a linear search by exact string equality. For example, with names ["a.Root", "a.Home"],
	 * "a.Home" gives 1 and an unknown "x.Y" gives 2, which is the list size.
	 */
	public int getActiIdxFromClsName(String aClsName) {
		int i = 0;
		int len = iActiNameList.size();
		for (; i < len; i++) {
			if (iActiNameList.get(i).equals(aClsName)) {
				break;
			}
		}
		return i;
	}

	public Activity getCurrActivity() {
		
		// Returns null if doOnActivityDestroy has cleared the current slot. Callers such as
		// showActivity then fail on the first method call.
		return iAllActi.get(iCurrActiIdx);
	}

	// 一些界面中处理返回键的特殊操作
	public boolean processBackKey() {
		boolean r = true;

		// Returns true only while the current screen is the root or home index. Every other index
		// gives false, so the caller handles the key itself.
		switch (iCurrActiIdx) {
		case ACTIVITY_IDX_ROOT:
		case ACTIVITY_IDX_HOME:
			break;

		default:
			r = false;
		}

		return r;
	}

	public void doTurnActivity1(Activity activity) {
		
		
	}

	// 强制关闭程序
	public void finishAppNow() {
		// Skips null slots and finishes every live activity it holds. Then it kills its own
		// process, so nothing after this call runs.
		for (Activity act : iAllActi) {
			if (act != null)
				act.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	// 清理页面
	public void finishAct() {
		for (Activity act : iAllActi) {
			if (act != null)
			{
				// Compares by instance, not by class, so only the objects currently in the HOME
				// and CreditcardManage slots survive. Finishing an activity does not clear its
				// slot; that happens when doOnActivityDestroy is called.
				if(iAllActi.get(UiCommon.ACTIVITY_IDX_HOME) != act && iAllActi.get(UiCommon.ACTIVITY_IDX_CreditcardManage) != act)
				act.finish();
			}
				
		}
	}
	// 清理部分页面
	public void finishOtherAct() {
		for (Activity act : iAllActi) {
			if (act != null)
			{
				// Works like finishAct but keeps a larger set: the instances in the HOME,
				// MyWallet, ZZHK, CreditcardManage and MyCreditcard slots.
				if(iAllActi.get(UiCommon.ACTIVITY_IDX_HOME) != act &&
						iAllActi.get(UiCommon.ACTIVITY_IDX_MyWallet) != act &&
						iAllActi.get(UiCommon.ACTIVITY_IDX_ZZHK) != act &&
						iAllActi.get(UiCommon.ACTIVITY_IDX_CreditcardManage) != act &&
						iAllActi.get(UiCommon.ACTIVITY_IDX_MyCreditcard) != act)
				act.finish();
			}
				
		}
	}
	
	public void showActivity(int aTargetActiIdx, Bundle aBundle) {

		// The current activity provides both the package name and the context the intent starts
		// from, so setCurrActivity must have registered a live activity first.
		Activity currActivity = getCurrActivity();
		Intent intent = new Intent();
		
		intent.setClassName(currActivity.getPackageName(),
				iActiNameList.get(aTargetActiIdx));

		if (aBundle != null) {
			intent.putExtras(aBundle);
		}
		
		// Going to the root first finishes every tracked activity except home and card management.
		// REORDER_TO_FRONT then moves an existing root instance forward instead of stacking a new
		// one. Because setFlags replaces flags, this is the only flag on the intent.
		if(aTargetActiIdx == UiCommon.ACTIVITY_IDX_ROOT){
			finishAct();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
			currActivity.startActivity(intent);
	}
	public void showActivityForResult(int aTargetActiIdx, Bundle aBundle,int requestCode) {

		Activity currActivity = getCurrActivity();
		Intent intent = new Intent();
		
		intent.setClassName(currActivity.getPackageName(),
				iActiNameList.get(aTargetActiIdx));

		if (aBundle != null) {
			intent.putExtras(aBundle);
		}
		
		// CLEAR_TOP finishes whatever sits above an existing instance of the target in the task,
		// so the result comes back to currActivity through the given requestCode.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
			currActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 判断是否存在SD存储卡，包含手机自带的存储卡
	 * */
	public boolean isExternalStorageExist() {
		// Only MEDIA_MOUNTED counts. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and
		// therefore gives false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isFileExists(String filePath) {
		boolean res = true;
		File tempFile = new File(filePath);
		if (!tempFile.exists()) {
			res = false;
		}
		return res;
	}

	/**
	 * 判断图片文件是否存在
	 * 
	 * @param fileName
	 * @param path
	 * @return
	 */
	public boolean isImageFileExists(String fileName, String path) {
		boolean flg = false;
		try {
			// Joins the parts with '/'. Any exception while building or checking the path gives
			// false instead of propagating.
			File dir = new File(path + '/' + fileName);
			if (dir.exists())
				flg = true;
		} catch (Exception e) {
		}
		return flg;
	}

	/*
	 * 图片文件保存到SD
	 */
	public void writeFileToSDFromInput(String path, String fileName,
			InputStream input) {
		// Creates the folder chain if needed, then copies the stream in 1 KB chunks.
		// FileOutputStream truncates an existing file, so old content is replaced even when
		// createNewFile returns false. Errors are only printed, so the caller cannot tell whether
		// the write succeeded. The input stream is always closed here, which means the caller
		// gives up ownership of it.
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(path);
			// 判断文件夹是否存在,如果不存在则创建文件夹
			if (!file.exists()) {
				file.mkdirs();
			}

			File txtFile = new File(path + File.separator + fileName);

			txtFile.createNewFile();

			fileOutputStream = new FileOutputStream(txtFile);

			byte[] buffer = new byte[1024];

			int len = -1;

			while ((len = input.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}

			fileOutputStream.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 获取图片
	 */
	public Bitmap downloadLoadingPic(String urlStr) {
		Bitmap bitmap = null;
		// A null URL or one shorter than 8 characters returns null at once, without touching
		// storage or the network.
		if (urlStr != null && urlStr.length() >= 8) { // 认为http://的最短都比8要大
			// The cache name is the MD5 of the fixed text "loading.jpg", not of the URL. Every URL
			// therefore shares one file, and each call replaces it.
			String fileName = UiCommon.INSTANCE.toMd5("loading.jpg".getBytes());
			ByteArrayOutputStream output = null;
			ByteArrayInputStream input2 = null;
			try {
				if (isExternalStorageExist()
						&& isFileExists(DEFAULT_DATA_IMAGEPATH
								+ File.separator + fileName)) {

					File saveFile = new File(DEFAULT_DATA_IMAGEPATH
							+ File.separator + fileName);
					// The old copy is deleted before the download. If the download returns null,
					// compress throws, the catch prints it and null is returned, and the file
					// stays deleted.
					saveFile.delete();
				}
				bitmap = GenApiHashUrl.getInstance().downloadPic(urlStr);
				if (isExternalStorageExist()) {
					output = new ByteArrayOutputStream();
					// Writes PNG, which ignores the quality argument, under the same file name
					// that getLoadingPic decodes.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
					input2 = new ByteArrayInputStream(output.toByteArray());
					writeFileToSDFromInput(DEFAULT_DATA_IMAGEPATH,
							fileName, input2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input2 != null)
						input2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	//获取本地图片
	public Bitmap getLoadingPic() {
		Bitmap bitmap = null;
		// Recomputes the same fixed name as downloadLoadingPic, so it reads whatever that method
		// last wrote. It returns null if there is no mounted storage or no file.
		String fileName = UiCommon.INSTANCE.toMd5("loading.jpg".getBytes());
		FileInputStream input;
		try {
			if (isExternalStorageExist()
					&& isFileExists(DEFAULT_DATA_IMAGEPATH
							+ File.separator + fileName)) {

				File saveFile = new File(DEFAULT_DATA_IMAGEPATH
						+ File.separator + fileName);
				input = new FileInputStream(saveFile);
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return bitmap;
	}
	
	
	public Bitmap downloadPic(String urlStr,boolean flags) {
		Bitmap bitmap = null;
		if (urlStr != null && urlStr.length() >= 8) { // 认为http://的最短都比8要大
			// The key is the MD5 of the URL bytes in the platform charset, giving a 32-character
			// hex file name that downloadPic2 and GetSignPic also compute.
			String fileName = UiCommon.INSTANCE.toMd5(urlStr.getBytes());
			FileInputStream input = null;
			ByteArrayOutputStream output = null;
			ByteArrayInputStream input2 = null;
			try {
				// If flags is true, the image is always downloaded and the cached JPEG
				// overwritten. If false, only the cache is read and the network is never used, so
				// a missing file gives null.
				if (flags) {
					bitmap = GenApiHashUrl.getInstance().downloadPic(urlStr);
					if (UiCommon.INSTANCE.isExternalStorageExist()) {
						output = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
						input2 = new ByteArrayInputStream(output.toByteArray());
						writeFileToSDFromInput(
								UiCommon.INSTANCE.DEFAULT_DATA_IMAGEPATH,
								fileName, input2);
					}
				} else {

					if (UiCommon.INSTANCE.isExternalStorageExist()
							&& UiCommon.INSTANCE.isFileExists(UiCommon.INSTANCE.DEFAULT_DATA_IMAGEPATH
									+ File.separator + fileName)) {

						File saveFile = new File(UiCommon.INSTANCE.DEFAULT_DATA_IMAGEPATH
								+ File.separator + fileName);
						input = new FileInputStream(saveFile);
						bitmap = BitmapFactory.decodeStream(input);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
					if (input2 != null)
						input2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	 public  Bitmap downloadPic2(String urlStr,int kindPortr) {
		 	
	        Bitmap bitmap = null;
	        if(urlStr!=null&&urlStr.length()>=8){     //认为http://的最短都比8要大
	            String fileName=UiCommon.INSTANCE.toMd5(urlStr.getBytes());
	            String dirPath;
	            FileInputStream input=null;
	            ByteArrayOutputStream output=null;
				ByteArrayInputStream input2 = null;
	            // Uses the small-image folder when kindPortr is 1 and the big-image folder for any
	            // other value.
	            if(kindPortr==1)
	            	dirPath=UiCommon.INSTANCE.DEFAULT_DATA_IMAGEPATH;
	            else
	            	dirPath=UiCommon.INSTANCE.DEFAULT_DATA_BIG_IMAGEPATH;
	            try{
	            	// Checks the cache first. A file that exists but cannot be decoded gives null
	            	// without falling back to the network.
	            	if ( UiCommon.INSTANCE.isExternalStorageExist()
	    					&& UiCommon.INSTANCE.isFileExists(dirPath+ File.separator + fileName)) {
	            		File saveFile = new File(dirPath + File.separator + fileName);
	                	input=new FileInputStream(saveFile);
	    				//使用一个输入流创建一个文件
	                	bitmap=BitmapFactory.decodeStream(input);
	            	}else{
	            		// Downloads on a cache miss and saves the result as a JPEG so later calls
	            		// hit the cache. A null download throws inside compress, is caught, and
	            		// returns null.
	            		bitmap = GenApiHashUrl.getInstance().downloadPic(
	    						urlStr);
	    				if (UiCommon.INSTANCE.isExternalStorageExist()) {
	    					output = new ByteArrayOutputStream();
	    					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
	    							output);
	    					input2 = new ByteArrayInputStream(
	    							output.toByteArray());
	    					writeFileToSDFromInput(dirPath,
	    							fileName, input2);
	    					
	    				}
	            	}  
	            }catch(Exception e){
	                e.printStackTrace();
	            }finally{
	                try {
	                    if(input!=null)
	                        input.close();
	                    if(output!=null)
	                        output.close();
		            	if(input2!=null)
		            		input2.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return bitmap;
	    }
	
	
	
	/*******************
	 * 将字节转换成md5字符串
	 ***********************/
	public String toMd5(byte[] bytes) {
		try {
			// Every Java platform is required to provide MD5, so the checked exception is only
			// rethrown unchecked. The 16-byte digest becomes 32 hex characters.
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			byte[] messageDigest = algorithm.digest();
			return toHexString(messageDigest, "");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	// 转为16进制
	// @param buf The byte array to convert to hex form.
	//
	// @param separator A string to insert between each byte of the hex form.
	// Commonly a colon (:) or an empty string.
	//
	// @return The hex form of the byte array.
	public String toHexString(byte buf[], String separator) {
		StringBuilder strbuf = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255. For example, byte -1 gives
			// "ff" and byte 10 gives "a", which is padded to "0a".
			String hex = Integer.toHexString(buf[i] & 0xff);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// The separator is added after every byte, including the last one. With ":", the bytes
			// {10, -1} give "0a:ff:".
			strbuf.append(hex).append(separator);
		}
		return strbuf.toString();
	}

	public  float convertDip2Pixel(int dip) {
		Resources r = EBossssssApp.getInstance().getApplicationContext()
				.getResources();
		float scale = r.getDisplayMetrics().density;
		// Rounds to the nearest pixel by adding 0.5 and truncating, but returns a float. For
		// example, 10 dip at density 1.5 gives 15.5, which becomes 15, returned as 15.0.
		return (int) (dip * scale + 0.5f);
	}

	public  String getResStr(int aResourceId, Object... aMsgArgs) {
		Activity a = getCurrActivity();
		// Returns null when there is no current activity. Otherwise it fills the resource string's
		// format specifiers from aMsgArgs with String.format.
		return a == null ? null : String.format(getCurrActivity()
				.getBaseContext().getString(aResourceId), aMsgArgs);
	}

	public String getDateStr(String date) {

		Calendar calendar = Calendar.getInstance();
		Calendar selectedCalendar = Calendar.getInstance();
		try {
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Expects "yyyy-MM-dd HH:mm:ss". If parsing fails, selectedCalendar still holds the
			// current time, so the result is the "today" label.
			selectedCalendar.setTime(dt.parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String dateStr = "";
		SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日");
		if (selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& selectedCalendar.get(Calendar.DAY_OF_YEAR) == calendar
						.get(Calendar.DAY_OF_YEAR)) {
			dateStr = "今天：";
		} else if (selectedCalendar.get(Calendar.YEAR) == calendar
				.get(Calendar.YEAR)
				&& selectedCalendar.get(Calendar.DAY_OF_YEAR) == calendar
						.get(Calendar.DAY_OF_YEAR) - 1) {
			dateStr = "昨天：";
		} else {
			dateStr = new StringBuilder(fmt.format(selectedCalendar.getTime())).append("：").toString();
		}

		return dateStr;
	}
	
	// 工具类floatFormat数据类型转换（小数点后面保留2位小数）
	public float floatFormat(float v) {
		// US symbols make the decimal separator a dot, so Float.parseFloat accepts the text under
		// any default locale. DecimalFormat rounds half-even by default: 0.125f gives "0.12", and
		// 3.14159f gives 3.14.
		DecimalFormat decf = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Float.parseFloat(decf.format(v));
	}

	public void delHeadFile(String uri, boolean flag) {
		File f = new File(uri);
		// Deletes the file if it exists. If it does not, a toast appears only when flag is true.
		if (f.exists()) {
			f.delete();
		} else {
			if (flag) {
				ToastUtils.showShort(EBossssssApp.getContext(), "请选择图片文件！");
			}
		}
	}

	public void deletAllImgFiles() {
		try {
			// Goes exactly one level deep. It deletes the files inside each subfolder of the
			// package folder, then the subfolder itself. listFiles returns null for a plain file,
			// and the exception that follows silently ends the whole sweep.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +UiCommon.INSTANCE.DEFAULT_DATA_BASEPATH);
		    if(!file.exists()||!file.isDirectory()){return;};   
			File [] arrayFiles = file.listFiles();	
			for(File f:arrayFiles){
				File[] arrayImgFile = f.listFiles();
				for(File Imgfile:arrayImgFile){
					Imgfile.delete();
				}
				f.delete();
			}
    	} catch (Exception e) {
    	}
	}

	
	//返回2个时间差(秒)
	public long TimeOfTwoDate(String attachTime,int outtime){
		// Returns the seconds left: outtime minus the seconds elapsed since attachTime. For
		// example, attachTime 90 s ago with outtime 300 gives 210. The value goes negative once
		// time has run out. An unparseable attachTime counts as 0, which gives a very large
		// negative result.
		long newTime=Time2Long(getNowTime());
		return outtime-(newTime-Time2Long(attachTime))/1000;
	}
	
	/**  
     * 当前日期  
     * @return 返回当前日期  
     */  
    public String getNowDate(){  
        // Uses the device's default time zone and locale, as do the other getNow helpers below.
        SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd");  
        Date curDate=new Date(System.currentTimeMillis()); 
        return sDateFormat.format(curDate);
    }   
    /**  
     * 当前时间  
     * @return 返回当前日期  
     */  
    public String getNowTime(){  
        SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date curDate=new Date(System.currentTimeMillis());
        return sDateFormat.format(curDate);
    }
    /**  
     * 当前时间  
     * @return 返回当前时间到分钟  
     */  
    public String getNowTime2(){  
        SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm");  
        Date curDate=new Date(System.currentTimeMillis());
        return sDateFormat.format(curDate);
    }
    /**  
     * 当前时间往前一年
     * @return 返回当前时间一年的时间
     */  
    public String getYear1(){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTime(new Date());
        // Subtracting a year keeps month and day. Calendar clamps a leap day to the last day of
        // the shorter month.
        ca.add(Calendar.YEAR, -1);
        Date curDate =  ca.getTime();
        return sDateFormat.format(curDate);
    }
     
    
    /**  
     * 当前年份  
     * @return 返回当前年份  
     */  
    public int getYear(){  
    	Calendar c=Calendar.getInstance();  
		return c.get(Calendar.YEAR);
    }
    /**  
     * 当前月份  
     * @return 返回当前月份  
     */  
    public int getMonth(){  
    	Calendar c=Calendar.getInstance();  
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		return c.get(Calendar.MONTH)+1;
    }
    
    /**  
     * 当前星期几  
     * @return 返回当前日期  
     */  
    public String getWeekday(){  
        SimpleDateFormat sDateFormat =new SimpleDateFormat("E");  
        Date curDate=new Date(System.currentTimeMillis()); 
        String str=sDateFormat.format(curDate);
        // Keeps only the last character of the locale's short weekday name. Under a Chinese locale
        // that is the day numeral; under English "Mon" it is "n".
        str=str.substring(str.length()-1, str.length());
        return str;
           
    }   
   /**
    * 当前时间是否在 9:00 到 20:30 之间
    * @return
    */
	public boolean isBook(){
		// Both bounds are in seconds since midnight and are exclusive. 09:00:00 (32400) and
		// 20:30:00 (73800) both give false.
		long timeBig=20*60*60+30*60;
		long timeSome=9*60*60;
		SimpleDateFormat sDateFormat =new SimpleDateFormat("HH:mm:ss");  
		Date curDate=new Date(System.currentTimeMillis()); 
		String strs[]=sDateFormat.format(curDate).split(":");
		// Converts HH:mm:ss into seconds since midnight. For example, 10:15:30 gives 36930.
		long currentTime=Integer.valueOf(strs[0])*60*60+Integer.valueOf(strs[1])*60+Integer.valueOf(strs[2]);
		if(currentTime>timeSome&&currentTime<timeBig){
			return true;
		}else{
			return false;
		}
	}

	public boolean isTip(){
		// 24*60*60 (86400) is never reached because the latest possible value is 86399. This gives
		// true for any time after 22:00:00 up to midnight.
		long timeSmore=22*60*60;
		long timeBig=24*60*60;
		SimpleDateFormat sDateFormat =new SimpleDateFormat("HH:mm:ss");  
		Date curDate=new Date(System.currentTimeMillis()); 
		String strs[]=sDateFormat.format(curDate).split(":");
		long currentTime=Integer.valueOf(strs[0])*60*60+Integer.valueOf(strs[1])*60+Integer.valueOf(strs[2]);
		if(currentTime>timeSmore&&currentTime<timeBig){
			return true;
		}else{
			return false;
		}
	}
	
	public static String utc2Local(String utcTime, String utcTimePatten, String localTimePatten) {
		SimpleDateFormat utcFormater = new SimpleDateFormat(utcTimePatten);
		// Parses in UTC and then formats in the default zone. For example, 12:00:00 UTC becomes
		// 20:00:00 on a UTC+8 device. A parse failure is printed, and getTime on the null date
		// then throws NullPointerException to the caller.
		utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));// 时区定义并进行时间获取
		Date gpsUTCDate = null;
		try {
			gpsUTCDate = utcFormater.parse(utcTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat localFormater = new SimpleDateFormat(localTimePatten);
		localFormater.setTimeZone(TimeZone.getDefault());
		return localFormater.format(gpsUTCDate.getTime());
	}
	public boolean isOutTIme(String dateStr){
		boolean b = true;
		try {
			// Returns true unless the converted time is strictly in the future. A ParseException
			// also leaves it true, but a NullPointerException from utc2Local is not caught here.
			String localTime = utc2Local(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			if(sDateFormat.parse(localTime).after(new Date())){
				b = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 比较 time1>  time2?
	 * @param time1
	 * @param time2
	 * @return
	 */
	public boolean isAfterTIme(String time1,String time2){
		boolean b = true;
		try {
			SimpleDateFormat sDateFormat =new SimpleDateFormat("HH:mm"); 
			// Compares only HH:mm. For example, "09:30" after "09:15" gives true, equal times give
			// false, and a parse failure leaves true.
			if(!sDateFormat.parse(time1).after(sDateFormat.parse(time2))){
				b = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}
	
    public  String getSuijiStr(){
    	Random r=new Random();
    	// While epoch milliseconds have 13 digits, seven random digits are appended to reach
    	// exactly 20 characters. The loop stops as soon as the length reaches 20.
    	String str20=String.valueOf(System.currentTimeMillis());
    	for(int i=0;i<20;i++){
    		str20+=r.nextInt(10);
    		if(str20.length()>=20){
    			break;
    		}
    	}
    	return str20;
    }
	
    public long Time2Long(String attachTime){
		Date date = null;  
		long time = 0;
		try {  
			// Parses in the default zone and returns 0 on failure. TimeOfTwoDate relies on this
			// value for both of its times.
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = myFormatter.parse(attachTime);
			time=date.getTime();
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		return time;
    }
    
    
    public String formatGet(String time){
    	
		String format = "yyyy-MM-dd HH:mm:ss";
    	SimpleDateFormat sDateFormat =new SimpleDateFormat(format);
		Date date = null;  
		try {  
			// Parsing reads only a matching prefix and is lenient, so re-formatting pads fields
			// and drops trailing text. For example, a month written as 1 comes back as 01.
			// Unparseable input is returned unchanged.
			date = sDateFormat.parse(time);
			time=sDateFormat.format(date);
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		return time;
    }
    public String formatGet2(String time){
    	
		String format = "yyyy-MM-dd HH:mm";
    	SimpleDateFormat sDateFormat =new SimpleDateFormat(format);
		Date date = null;  
		try {  
			// Same as formatGet but to the minute. Any seconds in the input lie beyond the parsed
			// prefix and are dropped.
			date = sDateFormat.parse(time);
			time=sDateFormat.format(date);
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		return time;
    }
    
    
	/**
	 * 比较两个日期
	 * @param bTime
	 * @param endTime
	 * @return 1:不在同一年同一月; 2:endTime早于bTime; 0:其他
	 */
	public  int Time2Beyang(String bTime,String endTime){
		int time = 0;
		Date date1= null;  
		Date date2= null; 
		try {  
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			date1 = myFormatter.parse(bTime);
			date2 = myFormatter.parse(endTime);
			// Uses the deprecated Date month and year getters, which work in the default zone.
			// Different month or year gives 1. In the same month, the end day on or after the
			// start day gives 0 and an earlier end gives 2, so day 10 then day 5 gives 2. A parse
			// failure gives 0.
			if(date1.getMonth()==date2.getMonth()&&date1.getYear()==date2.getYear()){
				time=2;
				
				if(date2.getTime()>=date1.getTime()){//大于,符合
					time = 0;
				}else{
					time = 2;
				}
			}
			else{
				time=1;
			}
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		
		return time;
    }
	/**
	 * 比较两个日期
	 * @param bTime
	 * @param endTime
	 * @return 2:endTime早于bTime; 0:其他
	 */
	public  int TimeBeyang(String bTime,String endTime){
		int time = 0;
		
		Date date1= null;  
		Date date2= null; 
		try {  
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			date1 = myFormatter.parse(bTime);
			date2 = myFormatter.parse(endTime);
			// Has no month check. It gives 0 when the end is on or after the start, 2 when it is
			// earlier, and 0 on a parse failure.
			if(date2.getTime()>=date1.getTime()){
				time=0;
			}
			else{
				time=2;
			}
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		
		return time;
    }
	

	
	
	public void bindClickBottom() {

	}
	public Bitmap pic(String url){
		 Bitmap bitmap = null;
		File file=new File(url);  
        FileInputStream fis=null;  
		try {  
			// Decodes straight from a file path. A missing file is printed and gives null; a file
			// that cannot be decoded also gives null.
			fis = new FileInputStream(file);  
			//使用一个输入流创建一个文件
			bitmap=BitmapFactory.decodeStream(fis);  
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	public int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
		
		int roundedSize;
		// Initial sizes up to 8 are rounded up to a power of two, and larger ones up to a multiple
		// of 8. For example, 3 gives 4, 5 gives 8, 9 gives 16, and 17 gives 24.
		if (initialSize <= 8) {
		    roundedSize = 1;
		    while (roundedSize < initialSize) {
		        roundedSize <<= 1;
		    }
		} else {
		    roundedSize = (initialSize + 7) / 8 * 8;
		}
		  
		return roundedSize;
	}
		            
	private int computeInitialSampleSize(BitmapFactory.Options options,
	        int minSideLength, int maxNumOfPixels) {
	    double w = options.outWidth;
	    double h = options.outHeight;
	  
	    // -1 means no limit. The pixel cap gives the smallest factor that fits: a 4000x3000 image
	    // with a cap of 1,000,000 gives ceil(sqrt(12)), which is 4.
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
	    // The minimum side gives the largest factor that keeps both sides at or above it. For a
	    // 4000x3000 image with a minimum of 500, min(8, 6) gives 6; with no minimum the bound is
	    // 128.
	    int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
	  
	    if (upperBound < lowerBound) {
	        // return the larger one when there is no overlapping zone.
	        return lowerBound;
	    }
	  
	    // When both limits apply and overlap, upperBound wins. With the 4000x3000 examples, the
	    // answer is 6, which computeSampleSize then rounds to 8.
	    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
	        return 1;
	    } else if (minSideLength == -1) {
	        return lowerBound;
	    } else {
	        return upperBound;
	    }
	}
	
	/**
	 * 精度转换 (小数点后六位)
	 * 
	 * @param location
	 * @return
	 */
	public Location locationFormat(Location location) {
		// Changes the passed object in place and returns it. The result is null when the location
		// is null or when either coordinate is exactly 0.
		if (location != null)
			if (location.getLatitude() != 0 && location.getLongitude() != 0) {
				// US symbols keep a dot separator so Double.parseDouble can read the rounded text
				// back. Rounding is half-even, to six places.
				DecimalFormat decf = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
				location.setLatitude(Double.parseDouble(decf.format(location
						.getLatitude())));
				location.setLongitude(Double.parseDouble(decf.format(location
						.getLongitude())));
				return location;
			} 
		return null;
	}
	
	 public  Bitmap GetSignPic(String urlStr) {
	    	Bitmap bitmap = null;
	        if(urlStr!=null&&urlStr.length()>=8){     //认为http://的最短都比8要大
	        	String fileName=UiCommon.INSTANCE.toMd5(urlStr.getBytes());
	            FileInputStream input=null;
	            ByteArrayOutputStream output=null;
				ByteArrayInputStream input2 = null;
	            try{
	            	// Reads only from the cache folder and never from the network, under the MD5
	            	// of the URL.
	            	if ( UiCommon.INSTANCE.isExternalStorageExist()
	    					&& UiCommon.INSTANCE.isFileExists(DEFAULT_DATA_IMAGEPATH+ File.separator + fileName)) {
	            		File saveFile = new File(DEFAULT_DATA_IMAGEPATH + File.separator + fileName);
	                	input=new FileInputStream(saveFile);
	    				//使用一个输入流创建一个文件
	                	bitmap=BitmapFactory.decodeStream(input);
						// The file is deleted right after it is decoded, so each cached signature
						// can be read once. A second call with the same URL gives null.
						UiCommon.INSTANCE.delHeadFile(DEFAULT_DATA_IMAGEPATH + File.separator + fileName, true);
	            	} 
	            }catch(Exception e){
	                e.printStackTrace();
	            }finally{
	                try {
	                    if(input!=null)
	                        input.close();
	                    if(output!=null)
	                        output.close();
		            	if(input2!=null)
		            		input2.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return bitmap;
	    }
	 
	public boolean install(Activity activity, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);   
		File file = new File(filePath);      
		// A missing file also reports length 0, so it fails here. Otherwise the non-regular-file
		// check rejects directories.
		if (file == null    || file.length() <= 0 //文件不存在
				|| !file.exists() || !file.isFile() ) {
				return false;
			}
		// Opens the file with a file URI and the APK MIME type. NEW_TASK lets any context start
		// the installer screen.
		i.setDataAndType(Uri.parse("file://" + filePath),           
		"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
		return true;
	}

	
	
	
	/**
     * 生成一个重复拼图Bitmap
     * 
     * @param width
     *            需要的宽度
     * @param src
     *            原图
     * @return
     */
	static public Bitmap createRepeater(int width, Bitmap src) {
		// Uses ceiling division. For example, a width of 100 with 30-pixel tiles gives
		// (100+29)/30, which is 4 tiles, so the bitmap is 120 pixels wide and may be wider than
		// requested.
		int count = (width + src.getWidth() - 1) / src.getWidth();

		Bitmap bitmap = Bitmap.createBitmap(src.getWidth() * count,
				src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int idx = 0; idx < count; ++idx) {
			canvas.drawBitmap(src, src.getWidth() * idx, 0, null);
		}
		return bitmap;
	}
	
	public static final String APK_CONTENT_TYPE = "application/vnd.android.package-archive";
	/**
	 * These statics are shared process-wide, and every read sees the last assignment. widthPixels
	 * and higthPixels start at 320 and 480.
	 */
	public static  int MY_PID = 0;
	public static String VERSION_NAME = "1.0.0";
	public static String  DUID = "";
	public static String IMSI= "";
	public static String IMEI = "";
	public static String cityName = "";
	public static double widthPixels = 320;
	public static double higthPixels = 480;
	//个信推送
	public static boolean isNotice = false;
	public static String app_key = "";
	public static String app_secret = "";
	//版本要求
	public static int versionState = 0;

	
	/*
	 * 对进度进行处理
	 */
	public float convertProgress(float p){
		float res = p;

		// Keeps the integer part and scales the fractional part by 3/4. For example, 2.8 gives 2
		// plus 0.6, which is 2.6. Whole numbers come back unchanged.
		if(p%1!=0){
			// For negative values floor moves down, so -0.5 becomes -1 plus 0.375, which is
			// -0.625.
			res = (float) (Math.floor(p)+(p-Math.floor(p))*3/4);
		}

		return res;
	}
	
}
