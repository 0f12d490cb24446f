/*
 * Adds nothing to Activity; subclasses such as NewsAnnouncementAct extend it.
 */
package com.tellerel.sdk2.base;

import android.app.Activity;

public class KyzhBaseActivity extends Activity {
}
