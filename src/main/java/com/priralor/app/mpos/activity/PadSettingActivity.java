package com.priralor.app.mpos.activity;

/**
 * 二代设备(PadStartActivity)的设置界面，与SettingActivity相同
 */
public class PadSettingActivity extends SettingActivity {
}
