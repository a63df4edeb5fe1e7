/*
 * An activity that finishes itself and removes its task as soon as it is created, showing nothing.
 */
package com.oplus.melody.diagnosis.manual.utils.notification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 创建后立即结束并移除所在任务栈。
 */
class NotificationProxyActivity : AppCompatActivity() {
    override fun onCreate(saveInstance: Bundle?) {
        super.onCreate(saveInstance)
        finishAndRemoveTask()
    }
}
