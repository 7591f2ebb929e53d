/*
 * Creates a spinning progress HUD that the user cannot cancel and that dims the background by
 * half. It is already shown when it is returned, so callers only need to dismiss it.
 */
package app.text.util

import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

class HudFactory {
    companion object {
        fun create(context: Context?): KProgressHUD {
            val progressBar = KProgressHUD.create(context)
            progressBar.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            progressBar.setCancellable(false)
            progressBar.setAnimationSpeed(2)
            progressBar.setDimAmount(0.5f)
            progressBar.show()
            return progressBar
        }
    }
}
