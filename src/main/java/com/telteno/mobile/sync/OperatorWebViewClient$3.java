package com.telteno.mobile.sync;

import android.webkit.SslErrorHandler;

import com.telteno.mobile.errors.ErrorClass;
import com.telteno.mobile.errors.ErrorReporter;

import java.util.Iterator;
import java.util.List;

class OperatorWebViewClient$3 extends SyncDialog.SyncDialogListener
	{
		final OperatorWebViewClient client;
		final SslErrorHandler sslHandler;

		OperatorWebViewClient$3(OperatorWebViewClient client, SslErrorHandler sslHandler)
		{
			super();
			this.client = client;
			this.sslHandler = sslHandler;
		}

		/**
		 * User has either accepted or cancelled this SSL certificate error dialog.
		 * Store accept, if yes was selected.
		 *
		 */
		@Override
		public final void onDialogResult(int button)
		{
			List hosthandler = (List)client.pendingHandlers.remove(client.currentHost);

			if (-1 == button)
			{
				if (client.currentHost.equals(""))
				{
					sslHandler.proceed();
				}
				else
				{
					client.allowedHosts.add(client.currentHost);

					Iterator i = hosthandler.iterator();
					while (i.hasNext())
					{
						SslErrorHandler h = (SslErrorHandler)i.next();
						h.proceed();
					}
				}
			}
			else
			{
				if (client.currentHost.equals(""))
				{
					sslHandler.cancel();
				}
				else
				{
					Iterator i = hosthandler.iterator();
					while (i.hasNext())
					{
						SslErrorHandler h = (SslErrorHandler)i.next();
						h.cancel();
					}
				}

				ErrorReporter.report(ErrorClass.ERROR_CLASS_LOGIN_FAILED, new SyncException("User did not accept SSL certificate.", SyncErrorType.ACCESS_DENIED));
			}
		}
	}
