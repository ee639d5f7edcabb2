/*
 * The entry screen for this section. HumsafarSearch and ShowCoaif open their screens only when
 * UiHelper reports a network connection; otherwise they show an alert. HumsafarHelp sends request
 * "0" on a worker thread behind a progress dialog. When a reply reaches onResult and is not
 * handled as a server message, its second α-separated field is shown as help.
 */
package com.bellebex.bellebex.humsafar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bellebex.bellebex.PortRequestCallback;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.UiHelper;

public class Humsafar_Main extends Activity implements CompletionListener, ResultListener{

	Humsafar_Main activity = this;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.humsafar_main);
	}
	
	public void HumsafarHelp(View view){
		// The dialog is shown on the UI thread, and the worker thread dismisses it once the
		// request object is constructed.
		progressDialog = 
    			UiHelper.showProgress(activity, "تازہ لسٹ لوڈ ہو رہی ہے ۔ ۔ ۔", "", false);
        new Thread() {
            public void run() {
            	// The payload is "AMAIN", then α, then the saved keyboard language.
            	new PortRequestCallback(activity, "0", "AMAINα" +
            			AppSettings.getKeyboardLanguage()); 
                progressDialog.dismiss();

            }
        }.start();
        return;

	}
	
	public void HumsafarSearch(View view){
		
		if(UiHelper.isNetworkAvailable(activity))
			startActivity(new Intent(activity, Humsafar.class));
		else
			UiHelper.showAlert(activity, "انٹرنیٹ بند ہے");
	}
	
	public void ShowCoaif(View view){
		
		if(UiHelper.isNetworkAvailable(activity))
			startActivity(new Intent(activity, Coaif.class));
		else
			UiHelper.showAlert(activity, "انٹرنیٹ بند ہے");
	
	}
	
	@Override
	public void onResult(final String action, final String data) {
		// UiHelper gets the data first; if it handles the data, no help is shown.
		if(UiHelper.handleServerMessage(activity, data)){
			return;
		}
		
		Log.i("iiiiiiiiiicon", "intrupted2 receiver:"+action+":"+data);

		runOnUiThread(new Runnable() {
			public void run() {
				// The help text is field index 1 of the data split on α, so the data must contain
				// at least one α.
				UiHelper.showHelp(activity, data.split("α")[1]);
			}
		});
	}
	
	@Override
	public void onComplete() {
		// Called through CompletionListener; it only closes this screen.
		finish();		
	}

}
