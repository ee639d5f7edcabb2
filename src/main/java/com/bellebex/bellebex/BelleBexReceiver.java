/*
 * Handles three broadcast actions. On boot it starts BelleBexService. On a connectivity change
 * with an active or connecting network, it starts that service only when isServiceRunning does not
 * find it. On an incoming SMS it joins the PDU bodies and posts them to Sms.uiHandler. The context
 * from each onReceive is kept in a field so that isServiceRunning can reach the ActivityManager.
 */
package com.bellebex.bellebex;

import java.util.Iterator;
import java.util.List;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;

import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.sms.Sms;

public class BelleBexReceiver extends BroadcastReceiver 
{
	/**
	 * Set at the start of each onReceive; isServiceRunning needs it to be set before it is called.
	 */
	private Context context;
	String className=getClass().getSimpleName();

	/**
	 * Scans the running services and returns true on the first one whose class name equals
	 * serviceName exactly, such as the full name of BelleBexService. Returns false when none match
	 * or the list is empty.
	 */
	public boolean isServiceRunning(String serviceName) 
	{
		boolean serviceRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();
		while (iterator.hasNext()) 
		{
			ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();

			Log.i("iiiiiiiiiicon","Service:"+runningServiceInfo.service.getClassName());


			if(runningServiceInfo.service.getClassName().equals(serviceName))
			{
				serviceRunning = true;
				Log.i("iiiiiiiiiicon","UserName is:"+AppSettings.getUsername());
				Log.i("iiiiiiiiiicon","Service found"+runningServiceInfo.service.getClassName());
				break;
			}
		}
		if(serviceRunning==false)
		{
			Log.i("iiiiiiiiiicon","Service Not found");
		}
		return serviceRunning;
	}

	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		Log.i("iiiiiiiiiicon","..............Receivedddddddddd...............");
		this.context=context;		
		// Broadcasts with no action are ignored, so the action comparisons below never see null.
		if(intent.getAction()==null)
		{
			return;
		}
		if(intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED"))
		{
			Log.d("TAG", "MyReceiver");
			Log.i("iiiiiiiiiicon","........ACTION_BOOT_COMPLETED............");
			context.startService(new Intent(context, BelleBexService.class));
		}
		else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A network that is only connecting also counts, so the service may be started before
			// the link is fully up.
			if(connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting())
			{       
				if(isServiceRunning("com.bellebex.bellebex.BelleBexService")==false)
				{
					context.startService(new Intent(context, BelleBexService.class));			
					Log.i("iiiiiiiiiicon","..............Service started Wifi is connected................");
				}
				Log.i("iiiiiiiiiicon","..............Wifi is connected................");
			} 
			else 
			{  
				Log.i("iiiiiiiiiicon","..............Wifi is disconnected................");
			}  

		}
		else if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				Object pdusExtra = bundle.get("pdus");
				// Does nothing when the pdus extra is missing, is not an array, or is empty.
				if (!(pdusExtra instanceof Object[]) || ((Object[]) pdusExtra).length == 0)
				{
					return;
				}
				Object[] pdusObj = (Object[]) pdusExtra;
				SmsMessage[] messages = new SmsMessage[pdusObj.length];

				String bodies="";
				for(int i=0;i<pdusObj.length;i++)
				{
					// One PDU that is not a byte array or cannot be parsed drops the whole SMS,
					// not just that part.
					if (!(pdusObj[i] instanceof byte[]))
					{
						return;
					}
					messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					if (messages[i] == null)
					{
						return;
					}
					// Parts of a multi-part SMS are joined in PDU order, e.g. bodies "Hel" and
					// "lo" give "Hello".
					bodies=bodies+messages[i].getMessageBody();
				}

				if (messages.length > 0) 
				{
					// The text is posted only when the Sms screen has set its handler; otherwise
					// it is dropped. Message what 0 carries "sender : body", with the sender taken
					// from the first PDU.
					if(Sms.uiHandler!=null)
					{
						Message message=new Message();
						message.what=0;
						message.obj=messages[0].getOriginatingAddress()+" : "+bodies;
						Sms.uiHandler.sendMessage(message);
					}
				}
			}
		}
	}
}
