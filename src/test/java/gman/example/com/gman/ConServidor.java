/*
 * Base class for the Robolectric tests. Before each test it starts the stub server, points
 * MainActivity.URL at it, saves PASS and makes AsyncTasks run inline; after each test it restores
 * PASS and stops the server. Its helpers let subclasses launch the app as the launcher would, open
 * a screen from a main-screen button, fill and read fields, and drive the date and time pickers.
 */
package gman.example.com.gman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import stubs.ServidorEmpresa;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Cada prueba con el sustituto del servidor de la empresa en un puerto libre
@RunWith(RobolectricTestRunner.class)
public abstract class ConServidor {

    HttpServer servidor;
    String pass;

    @Before
    public void arrancarServidor() throws Exception {
        // Port 0 lets the system pick a free port. That port is read back from the server address
        // to build the URL, so tests do not depend on 8080 being free.
        servidor = ServidorEmpresa.iniciar(0, "stubs/datos.properties");
        MainActivity.URL = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
        // PASS is static and a test may change it (MainActivityTest sets a wrong one), so the
        // value is kept here and put back in pararServidor. URL needs no restoring because every
        // test sets it again here.
        pass = MainActivity.PASS;
        // la sincronización termina antes de que acabe onCreate
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void pararServidor() {
        MainActivity.PASS = pass;
        servidor.stop(0);
    }

    // Arranca la app como lo hace el lanzador
    ActivityController<MainActivity> arrancar() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent gives the activity the same intent the launcher
        // would. setup drives it through create, start and resume, and with the inline executor
        // the sync has finished when setup returns.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    // Pulsa un botón de la pantalla principal y abre la pantalla que pide
    <T extends Activity> T pulsar(MainActivity main, int boton, Class<T> clase) {
        // Under Robolectric the click only records the started intent. getNextStartedActivity
        // takes that intent, the assertion checks its target class, and the target screen is then
        // built from the intent because nothing starts it automatically.
        main.findViewById(boton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    void escribir(Activity pantalla, int campo, String texto) {
        ((EditText) pantalla.findViewById(campo)).setText(texto);
    }

    String texto(Activity pantalla, int campo) {
        return ((TextView) pantalla.findViewById(campo)).getText().toString();
    }

    // Elige una fecha y una hora en los selectores de una pantalla y comprueba que llegan a sus campos
    void elegirFechaYhora(Activity pantalla, int fecha, int hora) {
        pantalla.findViewById(fecha).performClick();
        // Idling the main looper runs the pending dialog fragment transaction, so that
        // findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dpd = (DatePickerDialog) pantalla.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Month index 0 is the first month, so the field is expected to show month 1, with day,
        // month and year written without zero padding.
        dpd.onDayOfMonthSelected(2026, 0, 5);
        dpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("5-1-2026", texto(pantalla, fecha));

        pantalla.findViewById(hora).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog tpd = (TimePickerDialog) pantalla.getFragmentManager().findFragmentByTag("TimePicker");
        ((RadialPickerLayout) tpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker))
                .setTime(new Timepoint(7, 5, 9));
        // Hours, minutes and seconds are also expected unpadded, so the time 7, 5, 9 must appear
        // as 7:5:9.
        tpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("7:5:9", texto(pantalla, hora));
    }
}
