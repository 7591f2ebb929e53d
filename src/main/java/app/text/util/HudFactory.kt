package app.text.util

import android.content.Context
import f.g.a.d_2

class HudFactory {
    companion object {
        /**
         * Each call builds and configures a new instance; nothing is cached.
         */
        fun createHud(context: Context?): d_2 {
            val progressBar = d_2.a(context)
            progressBar.a(d_2.d_3.SPIN_INDETERMINATE)
            progressBar.a(false)
            progressBar.a(2)
            progressBar.a(0.5f)
            progressBar.c()
            return progressBar
        }
    }
}
