/*
 * Checks whether an active, connected network exists and manages one shared "no internet" alert.
 * The dialog is kept in a static field, so each new dialog first dismisses the one before it.
 */
package com.zenbevel.zenbevel.Utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager extends BroadcastReceiver {
 private static AlertDialog netDialog;
 public static boolean isNetworkAvailable(Context context){
  ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo info = manager.getActiveNetworkInfo();
  // True only when there is an active network and it reports itself connected. Having no active
  // network gives null, which counts as offline.
  if(info!=null&&info.isConnected())
   return true;
  else
   return false;
 }
 private static void createDialog(final Context context){
  AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
  alertBuilder.setTitle("No Internet Connection");
  alertBuilder.setMessage("Horoscopes won't be updated, if there is No Internet Connection.\nPlease check your Internet Connection and try again");
  alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    // Retry checks again: if the network is back the dialog is closed, otherwise a fresh dialog is
    // built and shown.
    if(NetworkManager.isNetworkAvailable(context))
     hideDialog();
    else
    showDialog(context);
   }
  });
  alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
    hideDialog();
   }
  });
  if(netDialog!=null)netDialog.dismiss();
  netDialog = alertBuilder.create();
  netDialog.show();
 }

 public static void showDialog(Context context) {
  // Dismisses any dialog already open before building a new one, so at most one stays on screen.
  if(netDialog!=null)netDialog.dismiss();
  createDialog(context);
 }
 public static void hideDialog(){
  if(netDialog!=null)netDialog.dismiss();
 }

 /**
  * Filter for the system connectivity-change broadcast, used when registering this receiver.
  */
 public IntentFilter getConnectionIntentFilter(){
  IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
  return filter;
 }

 @Override
 public void onReceive(Context context, Intent intent) {
 }
}
