package com.oplus.melody.model.repository.sharedpreferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.async.MessengerLiveData
import carousel.dress.ui.CarouselLambda
import com.google.gson.reflect.TypeToken
import prefs.repository.PendingEditor
import prefs.repository.PreferencesRepository
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * The preferences repository of processes other than the main one: edits go to the main process
 * as 5002 (PendingEditor), and each preferences file is observed there through 5001, which
 * SharedPreferencesRepositoryImpl.handleMessage answers.
 */
class SharedPreferencesRepositoryClientImpl : PreferencesRepository() {
    val mStringMapType: Type = object : TypeToken<Map<String, String>>() {}.type

    /** One observed LiveData per preferences file; PendingEditor updates it after an edit. */
    val observersByName: MutableMap<String, MessengerLiveData<Map<String?, Any?>>> = ConcurrentHashMap()

    override fun createEditor(): SharedPreferences.Editor = PendingEditor(this)

    @Suppress("UNCHECKED_CAST")
    override fun observe(spName: String): LiveData<Map<String, *>> =
        observersByName.computeIfAbsent(spName) {
            CarouselLambda(5, this).invoke(it) as MessengerLiveData<Map<String?, Any?>>
        } as LiveData<Map<String, *>>
}
