/*
 * Runs Constants.loadAllCategories on an AsyncTask background thread, then calls the listener's
 * complete on the main thread. The loading flag is set in onPreExecute and cleared in
 * onPostExecute, so loadData ignores calls while a load is running.
 */
package com.brivivel.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brivivel.aftarrecipes.Constants;
import com.brivivel.listener.InitializerListener;

public class DataInitializer {
    Context context;
    InitializerListener listener;
    boolean loading = false;

    public DataInitializer(Context context, InitializerListener initializerListener) {
        this.context = context;
        this.listener=initializerListener;
    }

    public void loadData(){
        if (loading)
            return;

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                loading = true;
            }

            @Override
            protected String doInBackground(Void... voids) {
                Constants.loadAllCategories(context);
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                loading = false;
                // The flag is cleared before complete, so the listener may start another load from
                // there.
                listener.complete();
            }
        }.execute();
    }

}
