/*
 * Returns one of two values, chosen by kind. Kind 0 returns the result of asking the translation
 * binder to change the mic state. Any other kind returns a log line saying whether the translation
 * switch observer is registered. Anything thrown inside is rethrown unchanged through an unchecked
 * cast, so get needs no throws clause.
 */
package app.commands;

import android.os.Bundle;

import app.melody.settings.SettingsValueFunction;

import com.coloros.translate.engine.IEarphoneTranslateBinder;

import java.util.function.Supplier;

public final class MicStateSupplier implements Supplier {
    public final int kind;
    public final AiTranslationRepository owner;

    public MicStateSupplier(AiTranslationRepository aiTranslationRepository, int kind) {
        this.kind = kind;
        this.owner = aiTranslationRepository;
    }

    @Override
    public final Object get() {
        try {
            switch (this.kind) {
                case 0:
                    IEarphoneTranslateBinder translateBinder = this.owner.translateBinder;
                    // When no binder is set on the repository, get returns null and skips the
                    // call. Otherwise the binder receives a fresh, empty Bundle.
                    if (translateBinder != null) {
                        return translateBinder.changeMicState(new Bundle());
                    }
                    return null;
                default:
                    AiTranslationRepository aiTranslationRepository = this.owner;
                    // Every kind except 0 builds this line from switchObserverId through the
                    // shared boolean concatenation helper.
                    return SettingsValueFunction.concatBoolean("checkTranslationFunction isRegistered:", aiTranslationRepository.switchObserverId);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the binder call without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
