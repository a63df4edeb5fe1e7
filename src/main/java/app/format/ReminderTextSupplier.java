package app.format;

import android.content.Context;

import app.func.ZeroArgFunction;
import app.startup.KoinSetupFunction;

import com.oplus.melody.MelodyApplication;

import kotlin.jvm.functions.Function0;

import org.koin.core.module.Module;

/**
 * Builds the value selected by kind when first asked. 1 gives the Koin module that declares the
 * application as its Application and Context.
 */
public final class ReminderTextSupplier implements ZeroArgFunction, Function0<Object> {
    public final Context context;
    public final int kind;

    public ReminderTextSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 1:
                Module module = new Module();
                new KoinSetupFunction((MelodyApplication) context, 1).invoke(module);
                return module;
            default:
                return null;
        }
    }
}
