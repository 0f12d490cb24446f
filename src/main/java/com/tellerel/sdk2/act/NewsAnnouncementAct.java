/*
 * An empty activity inheriting all behaviour from KyzhBaseActivity.
 */
package com.tellerel.sdk2.act;

import com.tellerel.sdk2.base.KyzhBaseActivity;

public class NewsAnnouncementAct extends KyzhBaseActivity {
}
