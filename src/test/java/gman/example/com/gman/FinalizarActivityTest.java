/*
 * Tests the finish screen. With one open trip stored directly in the database, it checks the
 * prefilled fields, the refusal while a field is empty, and the stored closing values and state
 * after a full submit. With no open trip, it checks the notice and that the screen closes.
 */
package gman.example.com.gman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import gman.example.com.gman.BD.EnviosRepo;

public class FinalizarActivityTest extends ConServidor {

    @Test
    public void finalizaElViajeAbiertoYpideLosKm() throws Exception {
        Envio envio = new Envio();
        envio.coche = "2";
        envio.operario = "A30465";
        // fecha_ini is kept as text, like the millisecond value expected in fecha_fin below. Its
        // content does not matter here, because MainActivity treats a trip as open only by
        // fecha_fin being null.
        envio.fecha_ini = "1000";
        envio.km_ini = 1500.0;
        envio.combustible_ini = 100.0;
        // The trip is inserted before arrancar, so MainActivity's onCreate finds a trip without
        // fecha_fin and shows Iniciado.
        new EnviosRepo(RuntimeEnvironment.getApplication()).insert(envio);

        ActivityController<MainActivity> controlador = arrancar();
        MainActivity main = controlador.get();
        assertEquals("Iniciado", texto(main, R.id.tvEstado));
        FinalizarActivity fin = pulsar(main, R.id.btnFinalizar, FinalizarActivity.class);
        Spinner coches = (Spinner) fin.findViewById(R.id.spinnerCochesFin);
        // Only one car is expected in the spinner: the trip's car id 2, labelled with the name the
        // stub server lists for it.
        assertEquals(1, coches.getCount());
        assertEquals("Renault Kangoo 5678-DEF", ((TextView) coches.getSelectedView()).getText());
        assertEquals(1, ((Spinner) fin.findViewById(R.id.spinnerEmpresa_fin)).getSelectedItemPosition());
        // The operator is expected to come from the open trip, the day to be today's date as
        // dd-MM-yyyy, and the hour to be a HH:mm:ss time.
        assertEquals("A30465", texto(fin, R.id.tbOperarioFin));
        assertEquals(DateFormat.format("dd-MM-yyyy", new java.util.Date()), texto(fin, R.id.tbDiaFin));
        assertTrue(texto(fin, R.id.tbHoraFin).matches("\\d\\d:\\d\\d:\\d\\d"));

        // With km still empty, the click must be refused with a toast and leave fecha_fin null.
        fin.findViewById(R.id.btnFinalizarFin).performClick();
        assertEquals("Falta algún campo", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.repo.getEnviosList().get(0).fecha_fin);

        elegirFechaYhora(fin, R.id.tbDiaFin, R.id.tbHoraFin);
        escribir(fin, R.id.tbKmsFin, "1620");
        ((Spinner) fin.findViewById(R.id.spinnerCombusFin)).setSelection(2);
        fin.findViewById(R.id.btnFinalizarFin).performClick();

        Envio cerrado = MainActivity.repo.getEnviosList().get(0);
        // fecha_fin is expected as the picked date and time in epoch milliseconds in the default
        // time zone, written as text. This pattern parses the same moment the pickers set.
        long esperada = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("05-01-2026 07:05:09").getTime();
        assertEquals(String.valueOf(esperada), cerrado.fecha_fin);
        assertEquals(1620.0, cerrado.km_fin, 0);
        // Fuel spinner position 2 is expected to be saved as 40.0, and the finished submit must
        // close the screen.
        assertEquals(40.0, cerrado.combustible_fin, 0);
        assertTrue(fin.isFinishing());
        // The test expects the finish to have set ESTADO to Parado; pausing and resuming the main
        // activity runs onResume, which shows it.
        controlador.pause().resume();
        assertEquals("Parado", texto(main, R.id.tvEstado));
    }

    @Test
    public void sinViajeAbiertoAvisaYcierra() {
        FinalizarActivity fin = pulsar(arrancar().get(), R.id.btnFinalizar, FinalizarActivity.class);
        // No trip was inserted, so an alert is expected as soon as the screen opens. Pressing its
        // positive button and idling the looper must finish the activity.
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("No hay viajes iniciados para finalizar", ((TextView) aviso.findViewById(android.R.id.message)).getText());
        ((AlertDialog) aviso).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fin.isFinishing());
    }
}
