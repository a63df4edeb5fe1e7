package app.format;

import android.content.Context;

import app.func.ZeroArgFunction;
import app.startup.KoinSetupFunction;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.R;

import kotlin.jvm.functions.Function0;

import org.koin.core.module.Module;

/**
 * Builds the value selected by kind when first asked. 1 gives the Koin module that declares the
 * application as its Application and Context, 2 the find-device button of the drop notification,
 * 3 and 4 the title and text of the app update reminder.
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
            case 2:
                return context.getString(R.string.find_device_title);
            case 3:
                return context.getString(R.string.update_app_dialog_title);
            case 4:
                return context.getString(R.string.update_app_dialog_message);
            default:
                return null;
        }
    }
}
