/*
 * Checks the installed app version against a remote version service each time the activity resumes
 * while version checking is enabled. onCreate reads the package's version name and code and builds
 * a local receiver for the "VERSION_UPDATE" action. onResume shows loading, calls startSession,
 * which subscribes to VersionNotifier and asks TaskExecutor for a check, and registers the
 * receiver until onPause. The answer arrives in onParserResult, which unsubscribes, compares
 * dotted versions and posts one of four dialogs through handler, or broadcasts a decline that the
 * receiver turns into disabling further checks. updateDialog keeps at most one dialog open at a
 * time.
 */
package com.evvevik.magictrader.cn.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.UpdateStatus;
import com.evvevik.magictrader.cn.common.dialog.VersionUpdateDialog;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.update.model.VersionInfo;
import com.evvevik.observer.VersionListener;
import com.evvevik.notify.TaskExecutor;
import com.evvevik.notify.VersionNotifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class VersionCheckActivity extends BaseActivity 
    implements VersionListener
{
    /**
     * These stay at null and -1 when the package lookup fails, since that exception is ignored.
     */
    private String appVersionName = null;
    private int appVersionCode = -1;

    private BroadcastReceiver versionReceiver = null;
    private boolean versionReceiverRegistered = false;
    private IntentFilter versionFilter = null;
    
    /**
     * Non-null while a dialog is open; every show method does nothing then, and
     * dialogDismissListener clears it.
     */
    private VersionUpdateDialog updateDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException ignored) {
            //do nothing
        }
        
        versionFilter = new IntentFilter();
        versionFilter.addAction("VERSION_UPDATE");
        
        versionReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                //Handler version update result
                if (intent.getAction().equals("VERSION_UPDATE"))
                {
                    // A missing UPDATE_NOW extra counts as false, so such a broadcast, including
                    // the one onParserResult sends for invalid info, turns version checking off.
                    if (intent.getBooleanExtra("UPDATE_NOW", false) == true)
                    {
                        String url = intent.getStringExtra("UPDATE_VERSION_URL");
                        
                        openUrl(url);
                    }
                    else
                    {
                        disableUpdateNotice();
                    }
                }
            }

        };
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // The flag guards receiver registration here; onPause unregisters whatever was registered.
        // The check runs on every resume, not once per creation.
        if (AppSettings.getInstance().isVersionCheckEnabled())
        {
            showLoading();
            
            startSession();
            
            LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver, versionFilter);
            versionReceiverRegistered = true;
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        if (versionReceiverRegistered)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
            versionReceiverRegistered = false;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    protected void startSession()
    {
        VersionNotifier.getInstance().addListener(this);
        
        // Picks the app id for the check: the first of the settings' int values when not
        // multi-level, otherwise the version_check_app_id integer resource.
        if (!AppSettings.getInstance().isMultiLevel())
        {
            try {
                TaskExecutor.getInstance().checkVersion(
                    AppSettings.getInstance().getIntValues().get(0),
                    this.getPackageName(),
                    appVersionName,
                    appVersionCode);
            } catch (LibraryNotLoadedException e) {
                // No result will come back, so the listener is dropped and the loading indicator
                // hidden here rather than in onParserResult.
                e.printStackTrace();
                VersionNotifier.getInstance().removeListener(this);
                hideLoading();
            }
        }
        else
        {
            try {
                TaskExecutor.getInstance().checkVersion(
                        getResources().getInteger(R.integer.version_check_app_id), 
                        this.getPackageName(),
                        appVersionName,
                        appVersionCode);
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
                VersionNotifier.getInstance().removeListener(this);
                hideLoading();
            }
        }
    }
    
    @Override
    public void onParserResult(final VersionInfo info)
    {
        // Unsubscribes before anything else, so one request is handled once; all UI work below is
        // posted through handler instead of running on the calling thread.
        VersionNotifier.getInstance().removeListener(this);
        
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                hideLoading();
            }
        });
        
        if (info.isValid())
        {
            long clientVerCode = parseVersion(appVersionName);
            long serverVerCode = parseVersion(info.getVersion());
            Date forceUpdateDate = null;
            
            try
            {
                // Expects a 14-digit year-to-second stamp; an unparsable value, an empty one
                // included, falls back to the current time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                forceUpdateDate = sdf.parse(info.getForceUpdateDate());
            } 
            catch (ParseException e)
            {
                forceUpdateDate = new Date();
            }

            // Only a strictly newer server version shows a dialog; an equal or older one ends here
            // without any broadcast. Example: client "1.2.3" is 1002003 and server "1.3" is
            // 1003000, so the update path runs.
            if (serverVerCode > clientVerCode)
            {
                if (info.isForceUpdate())
                {
                    handler.post(new Runnable()
                    {   
                        @Override
                        public void run()
                        {
                            showForceUpdateNow(appVersionName, info.getVersion(), info.getAppLink());
                        }
                    });
                }
                else
                {
                    // With no force date the update is optional; a non-empty date decides between
                    // an immediate force, a next-day notice and a countdown.
                    if (EmptyChecks.isEmpty(info.getForceUpdateDate()))
                    {
                        handler.post(new Runnable()
                        {   
                            @Override
                            public void run()
                            {
                                showUpdateAvailable(appVersionName, info.getVersion(), info.getAppLink());
                            }
                        });
                    }
                    else
                    {
                        Date today = new Date();
                        // A deadline already in the past forces the update right away.
                        if (forceUpdateDate.before(today))
                        {
                            handler.post(new Runnable()
                            {   
                                @Override
                                public void run()
                                {
                                    showForceUpdateNow(appVersionName, info.getVersion(), info.getAppLink());
                                } 
                            });
                        }
                        else
                        {
                            //format datetime
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            final String forceDateStr = sdf.format(forceUpdateDate);
                            
                            //calculate left over days
                            long dayAway = (forceUpdateDate.getTime() - today.getTime())/(1000*3600*24);
                            final String leftOverDays = String.valueOf(dayAway);
                            
                            // dayAway divides milliseconds by 86,400,000 and truncates, so any
                            // deadline under 24 hours away gives 0 and the next-day dialog; 36
                            // hours ahead gives 1 and a countdown showing "1".
                            if(dayAway == 0)
                            {
                                handler.post(new Runnable()
                                {   
                                    @Override
                                    public void run()
                                    {
                                        showForceUpdateTomorrow(appVersionName, info.getVersion(), info.getAppLink());
                                    }
                                });
                            }
                            else
                            {
                                handler.post(new Runnable()
                                {   
                                    @Override
                                    public void run()
                                    {
                                        showForceUpdateCountDown(appVersionName, info.getVersion(), forceDateStr, leftOverDays, info.getAppLink());
                                    } 
                                });
                            }     
                        }
                    }
                }
            }
        }
        else
        {
            // Sent through LocalBroadcastManager, which reaches this activity's own receiver while
            // it is resumed; with UPDATE_NOW false that receiver calls disableUpdateNotice.
            Intent sendIntent = new Intent("VERSION_UPDATE");
            sendIntent.putExtra("UPDATE_NOW", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
        }
    }
    
    /**
     * Posts startReconnectTask through handler rather than calling it on the notifier's thread.
     */
    @Override
    public void onUpdate()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                startReconnectTask();
            }
        });
    }
    
    /**
     * Packs up to three dot-separated parts as major*1000000 + minor*1000 + patch, e.g. "2.5.13"
     * gives 2005013 and "2.5" gives 2005000. Four or more parts return 0, and a non-numeric part
     * throws NumberFormatException.
     */
    protected final long parseVersion(String version)
    {
        String[] array = version.split("\\.");

        long verCode = 0;
        
        switch (array.length)
        {
        case 1:
            verCode += Integer.parseInt(array[0]) * 1000000;
            break;
        case 2:
            verCode += Integer.parseInt(array[0]) * 1000000;
            verCode += Integer.parseInt(array[1]) * 1000;
            break;
        case 3:
            verCode += Integer.parseInt(array[0]) * 1000000;
            verCode += Integer.parseInt(array[1]) * 1000;
            verCode += Integer.parseInt(array[2]);
            break;
        default:
            break;
        }
        
        return verCode;
    }
    
    /**
     * Clears updateDialog when any dialog closes, so the next show call can open a fresh one.
     */
    private DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener()
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            updateDialog = null;
        }
    };
    
    /**
     * Each show method builds a dialog only when none is open; the dismiss listener is attached
     * after show, before control returns to the handler.
     */
    protected void showForceUpdateNow(String localVersion, String remoteVersion, String url)
    {
        if (updateDialog == null)
        {
            updateDialog = new VersionUpdateDialog(this, 
                UpdateStatus.FORCE_UPDATE_NOW,
                localVersion,
                remoteVersion,
                null,
                null,
                url);
            
            updateDialog.show();
            
            updateDialog.setOnDismissListener(dialogDismissListener);
        }
    }
    
    protected void showForceUpdateTomorrow(String localVersion, String remoteVersion, String url)
    {
        if (updateDialog == null)
        {
            updateDialog = new VersionUpdateDialog(this, 
                UpdateStatus.FORCE_UPDATE_TOMORROW,
                localVersion,
                remoteVersion,
                null,
                null,
                url);
            
            updateDialog.show();
            
            updateDialog.setOnDismissListener(dialogDismissListener);
        }
    }
    
    /**
     * Unlike the other three variants, this one passes the formatted deadline and the remaining
     * day count for the dialog to display.
     */
    protected void showForceUpdateCountDown(String localVersion, String remoteVersion, String forceDate, String leftOverDay, String url)
    {
        if (updateDialog == null)
        {
            updateDialog = new VersionUpdateDialog(this, 
                UpdateStatus.FORCE_UPDATE_COUNT_DOWN,
                localVersion,
                remoteVersion,
                forceDate,
                leftOverDay,
                url);
            
            updateDialog.show();
            
            updateDialog.setOnDismissListener(dialogDismissListener);
        }
    }

    protected void showUpdateAvailable(String localVersion, String remoteVersion, String url)
    {
        if (updateDialog == null)
        {
            updateDialog = new VersionUpdateDialog(this, 
                UpdateStatus.UPDATE_AVAILABLE,
                localVersion,
                remoteVersion,
                null,
                null,
                url);
            
            updateDialog.show();
            
            updateDialog.setOnDismissListener(dialogDismissListener);
        }
    }

    /**
     * Hands the link to whatever activity handles ACTION_VIEW for the parsed URI.
     */
    protected void openUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Once this flag is off, later onResume calls skip the loading indicator, the check and the
     * receiver registration.
     */
    protected void disableUpdateNotice()
    {
        AppSettings.getInstance().setVersionCheckEnabled(false);
    }
}
