package com.taobao.accs.base;

import android.app.Service;

/**
 * Stand-in for Taobao ACCS's BaseService (the push channel's service base, not served): the app's
 * IntentService only needs it to be a Service.
 */
public abstract class BaseService extends Service {
}
