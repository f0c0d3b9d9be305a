/*
 * Wraps TextToSpeech so speak only talks after the engine initializes and setLanguage returns
 * exactly LANG_AVAILABLE for Chinese; otherwise calls are silently dropped. Each call cuts off
 * queued speech.
 */
package com.priralor.app.mpos;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class MyTTS {
	private TextToSpeech textToSpeech;
	boolean isSupport=false;
	public MyTTS(Context context){
		textToSpeech = new TextToSpeech(context,
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							int result = textToSpeech
									.setLanguage(Locale.CHINESE);
							if (result == TextToSpeech.LANG_AVAILABLE) {
								isSupport=true;
							}
						}
					}
				});
	}
	public void speak(String string){
		if(isSupport){
			textToSpeech.speak(string,
					TextToSpeech.QUEUE_FLUSH, null);
		}
	}
}
