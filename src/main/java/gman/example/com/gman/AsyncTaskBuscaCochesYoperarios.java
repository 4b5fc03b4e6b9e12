/*
 * Downloads the vehicle and worker lists from the server at MainActivity.URL and stores them in
 * the local repositories. doInBackground sends two JSON POST requests that carry the same
 * time-based hash, one asking for "coches" and one for "operarios", and keeps each raw body in a
 * field. onPostExecute then runs on the UI thread, parses both bodies, and inserts each vehicle
 * into repo_coches and each worker string into repo_operarios. The two phases share state only
 * through the two response fields. Failures in the network phase are only logged, while any
 * failure in the parse phase also shows a short error toast.
 */
package gman.example.com.gman;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps a Context only so onPostExecute can show the error toast; no parameters, progress values
 * or result are used.
 */
class AsyncTaskBuscaCochesYoperarios extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    /**
     * Raw body of the vehicles request; stays null if doInBackground fails before reading it.
     */
    private String responseServer;
    /**
     * Raw body of the workers request, read after the vehicles one; stays null if that step is not
     * reached.
     */
    private String responseServerOperarios;

    public AsyncTaskBuscaCochesYoperarios(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // One client serves both requests, and its connection manager is shut down in the finally
        // block.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(MainActivity.URL);

        // Post Data
        try {

            //Añadir la cabecera
            httppost.addHeader("Content-type", "application/json");

            // Milliseconds divided by 10000, so the value changes once every ten seconds; for
            // example 1,234,567 ms gives 123. The hash below is the MD5 of this value, the user,
            // this value, the password's MD5 and this value again, concatenated.
            long timestamp = (new Date().getTime()) / 10000;
            Log.e("timestamp", "timestamplong: " + timestamp);

            // MD5 constraseña usuario
            String passmd5 = Utiles.MD5(MainActivity.PASS);
            // MD5 Hash
            String hash = Utiles.MD5(timestamp + MainActivity.USUARIO + timestamp + passmd5 + timestamp);
            // JSON
            String JsonCoches = "{ \"request\": { \"auth\": { \"hash\": \"" + hash + "\" }, \"projects\": { \"gman\": { \"datos\": \"coches\"}}}}";
            String JsonOperarios = "{ \"request\": { \"auth\": { \"hash\": \"" + hash + "\" }, \"projects\": { \"gman\": { \"datos\": \"operarios\"}}}}";

            // Valida que ambas peticiones son JSON correcto
            new JSONObject(JsonCoches);
            // These parses only check that both strings are well formed; a JSONException here
            // stops the task before any request is sent.
            new JSONObject(JsonOperarios);
            StringEntity se = new StringEntity(JsonCoches);
            StringEntity seoperarios = new StringEntity(JsonOperarios);

            //sets the post request as the resulting string
            Log.e("mainToPost", "mainToPost" + se.toString());
            // The same HttpPost first carries the vehicles body, and its entity is swapped for the
            // workers body before the second call.
            httppost.setEntity(se);

            HttpResponse responseCoches = httpclient.execute(httppost);

            //Guardar como String la respuesta del servidor
            InputStream is = responseCoches.getEntity().getContent();
            Utiles.InputStreamToStringExample myInputStreamToStringExample = new Utiles.InputStreamToStringExample();
            // The first body is read fully into a String before the same post is executed again.
            this.responseServer = myInputStreamToStringExample.getStringFromInputStream(is);
            Log.e("responseCoches", "responseCoches -----" + this.responseServer);

            httppost.setEntity(seoperarios);
            HttpResponse responseOperarios = httpclient.execute(httppost);

            InputStream isOperarios = responseOperarios.getEntity().getContent();
            myInputStreamToStringExample = new Utiles.InputStreamToStringExample();
            this.responseServerOperarios = myInputStreamToStringExample.getStringFromInputStream(isOperarios);
            Log.e("responseOperarios", "responseOperarios -----" + this.responseServerOperarios);


        } catch (HttpHostConnectException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after every caught failure, so the client is shut down once
            // both calls end or one of them fails.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        JSONArray jarrayCoches = null;
        JSONArray jarrayOperarios = null;
        JSONObject json = null;
        JSONObject jsonGman = null;
        try {

            Log.e("response", "response -----" + this.responseServer);
            // nextValue is cast to JSONObject, so a body whose top value is not an object throws
            // ClassCastException, which the generic handler below turns into the error toast.
            json = (JSONObject) new JSONTokener(this.responseServer).nextValue();
            // Each body must hold response.projects.gman; getJSONObject throws JSONException if
            // any level is missing.
            jsonGman = json.getJSONObject("response").getJSONObject("projects").getJSONObject("gman");

            // Both keys are checked in both bodies, so whichever body carries an array fills it;
            // if both do, the workers body, parsed second, wins.
            if (jsonGman.has("coches")) {
                jarrayCoches = jsonGman.getJSONArray("coches");
            }

            if (jsonGman.has("operarios")) {
                jarrayOperarios = jsonGman.getJSONArray("operarios");
            }


            json = (JSONObject) new JSONTokener(this.responseServerOperarios).nextValue();
            jsonGman = json.getJSONObject("response").getJSONObject("projects").getJSONObject("gman");

            if (jsonGman.has("coches")) {
                jarrayCoches = jsonGman.getJSONArray("coches");
            }

            if (jsonGman.has("operarios")) {
                jarrayOperarios = jsonGman.getJSONArray("operarios");
            }

            if (jarrayCoches != null) {
                int len = jarrayCoches.length();
                for (int i = 0; i < len; i++) {
                    Coche coche = new Coche();

                    // Each element's string form is split on commas: part 0 becomes the int id and
                    // part 1 the name, so "12,Van" gives id 12 and coche "Van". A non-numeric id
                    // throws outside the inner try and ends the whole sync with the toast.
                    coche.id = Integer.parseInt(jarrayCoches.get(i).toString().split(",")[0]);
                    coche.coche = jarrayCoches.get(i).toString().split(",")[1];
                    try {
                        // Only insert failures are caught per item, so a rejected row is skipped
                        // and the loop goes on.
                        MainActivity.repo_coches.insert(coche);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            if (jarrayOperarios != null) {
                int len = jarrayOperarios.length();
                for (int i = 0; i < len; i++) {
                    // Workers are stored as the element's plain string; IniciarActivity later
                    // checks the typed company letter plus number against the list read back from
                    // repo_operarios.
                    String operario = jarrayOperarios.get(i).toString();
                    try {
                        MainActivity.repo_operarios.insert(operario);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Error al sincronizar", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Error al sincronizar", Toast.LENGTH_SHORT).show();
        }
    }


}
