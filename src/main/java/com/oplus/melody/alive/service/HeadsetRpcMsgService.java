/*
 * A started and bound service built on BaseBinderService. Each lifecycle callback first emits a
 * lazily built debug log and then relies on the inherited behaviour. The IBinder handed to clients
 * is the inherited binder field.
 */
package com.oplus.melody.alive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import binder.BaseBinderService;

import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
import com.oplus.melody.btsdk.protocol.commands.UnsupportedCommandSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.miccheck.LogMessageSupplier;

public class HeadsetRpcMsgService extends BaseBinderService {
  @Override
  public final IBinder onBind(Intent intent) {
    LogUtil2.debugLazy("HeadsetRpcMsgService", new LogMessageSupplier(3));
    return binder;
  }

  @Override
  public final void onCreate() {
    // Logging comes before super.onCreate(), so the message is written even if the base setup
    // throws.
    LogUtil2.debugLazy("HeadsetRpcMsgService", new CommandSupportSupplier(29));
    super.onCreate();
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    LogUtil2.debugLazy("HeadsetRpcMsgService", new UnsupportedCommandSupplier(27));
    // The base class's return value is ignored; START_NOT_STICKY means the system does not
    // recreate the service after killing it unless a new start intent arrives.
    super.onStartCommand(intent, flags, startId);
    return Service.START_NOT_STICKY;
  }
}
