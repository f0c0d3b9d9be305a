package com.calvotia;

import com.dralero.PrinterService;
import com.dralero.moneybox.MoneyBoxService;
import com.priralor.app.mpos.EBossssssApp;

public class PrintHelper1 {
	
	/**
	 * 由于印制不同批次主机打印机的配备不相同,调用第三方接口时,需要根据不同的批次
	 * 进入到对应的接口方法
	 */
	
	public static void printString(String print) {
		EBossssssApp app=EBossssssApp.getInstance();
		// A device that is neither first nor second generation prints nothing here, unlike
		// printApplyCreditString.
		if(app.isFirstGenerationDevice()){
			try {
				PrinterService.getService().setMargin(0, 0);
				PrinterService.getService().printString(print,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(app.isSecondGenerationDevice()){
			// Dock calls are not wrapped in a try, so their exceptions reach the caller.
			app.getDock().printString(print,1);
			app.getDock().feedPaper(2);
		}
	}
	
	public static void printApplyCreditString(String print) {
		EBossssssApp app=EBossssssApp.getInstance();
		if(app.isFirstGenerationDevice()){
			try {
				// Margins of 1 are used only for this slip. Every other path uses 0.
				PrinterService.getService().setMargin(1, 1);
				PrinterService.getService().printString(print,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(app.isSecondGenerationDevice()){
			app.getDock().printString(print,1);
			app.getDock().feedPaper(2);
		}else{
			try {
				PrinterService.getService().setMargin(0, 0);
				PrinterService.getService().printString(print,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	public static void openCashBox() {
		EBossssssApp app=EBossssssApp.getInstance();
		if(app.isFirstGenerationDevice()){
			MoneyBoxService.getInstance().openMoneyBox(true);
		}else if(app.isSecondGenerationDevice()){
			app.getDock().openCashBox();
		}else{
			MoneyBoxService.getInstance().openMoneyBox(true);
		}
	}



}
