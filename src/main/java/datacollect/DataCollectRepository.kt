/*
 * Saves collected data entries through a DAO fetched once in the companion's init from
 * MelodyDatabase. Writes happen only when the app's package name is com.heytap.headset, and calls
 * from any other package do nothing. saveData builds and upserts the entity on the calling thread.
 * saveDataAsync hands the same three arguments to a SizeChangedRunnable on the common ForkJoinPool
 * and returns at once.
 */
package datacollect

import app.async.LiveDataRecord
import app.async.MelodyThreads
import app.callbacks3.SizeChangedRunnable
import app.feature.BaseRepository
import app.format.RunnableTask
import app.model.MelodyModelManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.DataCollectDao
import com.oplus.melody.model.db.DataCollectEntity
import com.oplus.melody.model.db.MelodyDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ForkJoinPool

class DataCollectRepository constructor(i: Int) : BaseRepository(i) {
    companion object {
        @JvmField
        val DEFAULT: DataCollectRepository = DataCollectRepository(-1)
        @JvmField
        val pendingRequests: ConcurrentHashMap<String, LiveDataRecord<Int>> = ConcurrentHashMap()
        @JvmField
        val dataCollectDao: DataCollectDao?

        init {
            LogUtil2.log("DataCollectRepository", "init")
            val database: MelodyDatabase? = MelodyDatabase.getInstance(AppContext.application)
            // The DAO is null when no database instance is returned, and then the safe call at
            // each save skips the write.
            dataCollectDao = database?.dataCollectDao()
            if ("com.heytap.headset" == AppContext.application.packageName) {
                MelodyModelManager.getInstance().isFeatureTwoEnabled()
                MelodyThreads.runOnMain(RunnableTask(1))
            }
        }

        @JvmStatic
        fun saveData(dataType: Int, contentType: Int, content: String?) {
            if ("com.heytap.headset" == AppContext.application.packageName) {
                MelodyModelManager.getInstance().isFeatureTwoEnabled()
                val dataCollectEntity: DataCollectEntity = DataCollectEntity()
                dataCollectEntity.mDataType = dataType
                // Each entry is stamped with wall-clock milliseconds taken at the moment of
                // saving.
                dataCollectEntity.mTime = java.lang.System.currentTimeMillis()
                dataCollectEntity.mDataContentType = contentType
                dataCollectEntity.mDataContent = content
                dataCollectDao?.upsert(dataCollectEntity)
            }
        }

        @JvmStatic
        fun saveDataAsync(dataType: Int, contentType: Int, content: String?) {
            if ("com.heytap.headset" == AppContext.application.packageName) {
                MelodyModelManager.getInstance().isFeatureTwoEnabled()
                ForkJoinPool.commonPool().execute(SizeChangedRunnable(dataType, contentType, content))
            }
        }
    }
}
