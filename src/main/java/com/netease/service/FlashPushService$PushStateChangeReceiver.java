/*
 * Recomputes whether flash push may poll on each subscribed broadcast, then interrupts the poll
 * thread so it re-reads the flag. Network type 1 always enables polling and type -1 disables it.
 * Any other type enables polling only when the "launched" preference is true. An app-stopped
 * broadcast that leaves polling disabled also reports status to the server.
 */
package com.netease.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.util.NetUtils;

public class FlashPushService$PushStateChangeReceiver extends BroadcastReceiver
{
	final FlashPushService service;

	public FlashPushService$PushStateChangeReceiver( FlashPushService service )
	{
		this.service = service;
	}

	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		int type = NetUtils.getNetworkType( service );
		boolean launched = service.preferences.getBoolean( "launched", false );
		if( type == 1 )
		{
			this.service.pushEnabled = true;
		}
		else
		{
			if( type == -1 )
			{
				this.service.pushEnabled = false;
			}
			else
			{
				if( launched )
				{
					this.service.pushEnabled = true;
				}
				else
				{
					this.service.pushEnabled = false;
				}
			}

		}

		if( !this.service.pushEnabled && "com.netease.flashpush.apperstoped".equals( action ) )
			this.service.reportStatus();
		this.service.pushThread.interrupt();
	}
}
