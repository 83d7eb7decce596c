/*
 * Shows an error screen whose title and description come from the ERROR_TITLE and
 * ERROR_DESCRIPTION string extras of the launching intent, under a shown action bar with a
 * transparent background.
 */
package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import pl.poznan.ue.mobilny.R

class BadApiVersionActivity : BaseActivity() {

    lateinit var errorTitle: TextView
    lateinit var errorDescription: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bad_api_version)
        delegate.setSupportActionBar(null)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
        supportActionBar?.show()
        errorTitle = findViewById(R.id.error_title)
        errorDescription = findViewById(R.id.error_description)

        // If the intent has no extras or lacks a key, the text is set to null, which a TextView
        // shows as empty.
        errorTitle.text = intent.extras?.getString("ERROR_TITLE")
        errorDescription.text = intent.extras?.getString("ERROR_DESCRIPTION")
    }
}
