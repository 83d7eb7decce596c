// Stand-in of the open-source licences screen (com.google.android.gms:play-services-oss-licenses, not served by the registry).
package com.google.android.gms.oss.licenses

import android.app.Activity

/**
 * The licences screen; the generated licence list is not part of this build, so it shows an
 * empty screen.
 */
class OssLicensesMenuActivity : Activity()
