/*
 * Pairs an IntentFilter for one action with an app-wide broadcast of that action, so a receiver
 * registered with createFilter(action) gets what broadcastAction(action) sends.
 */
package app.text.util

import android.content.Intent
import android.content.IntentFilter
import com.calvatix.cjkviewer.application.MainApplication

class BroadcastHelper {
    companion object {
        fun createFilter(action: String): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(action)
            return filter
        }

        fun broadcastAction(action: String) {
            val i = Intent(action)
            // The action string is also copied into an "action" extra.
            i.putExtra("action", action)
            MainApplication.appContext.sendBroadcast(i)
        }
    }
}
