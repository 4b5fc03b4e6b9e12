/*
 * Tests the start screen. A submit with the operator empty and one with an operator not in the
 * synced list are both refused with a toast and save nothing. A valid submit saves a trip, sets
 * ESTADO to Iniciado and closes the screen. A second test drives the date and time pickers.
 */
package gman.example.com.gman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

public class IniciarActivityTest extends ConServidor {

    @Test
    public void iniciaUnViajeYrechazaOperarioDesconocidoOcampoVacio() throws Exception {
        MainActivity main = arrancar().get();
        IniciarActivity iniciar = pulsar(main, R.id.btnIniciar, IniciarActivity.class);
        Spinner coches = (Spinner) iniciar.findViewById(R.id.spinnerCoches);
        // getView is called directly for position 1, so the test checks the label SpinAdapter
        // gives an item that is not selected.
        assertEquals("Renault Kangoo 5678-DEF", ((TextView) coches.getAdapter().getView(1, null, coches)).getText());
        coches.setSelection(1);
        ((Spinner) iniciar.findViewById(R.id.spinnerEmpresa)).setSelection(1);
        escribir(iniciar, R.id.tbDia_ini, "17-12-2026");
        escribir(iniciar, R.id.tbHora_ini, "08:30:00");
        escribir(iniciar, R.id.tbCuentakm_ini, "1500");

        iniciar.findViewById(R.id.btnInicio).performClick();
        assertEquals("Falta algún campo", ShadowToast.getTextOfLatestToast());

        // 99999 is not among the synced operators, so the toast changes and the trips table must
        // stay empty.
        escribir(iniciar, R.id.tbOperario, "99999");
        iniciar.findViewById(R.id.btnInicio).performClick();
        assertEquals("Operario no existente / no autorizado", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.repo.getEnviosList().isEmpty());

        escribir(iniciar, R.id.tbOperario, "30465");
        iniciar.findViewById(R.id.btnInicio).performClick();
        // The saved trip is expected to hold car id 2 for spinner position 1 and the operator as
        // A30465 for the typed 30465. It must also hold the start time as epoch milliseconds text
        // and 100.0 fuel, although the fuel spinner was never touched.
        Envio envio = MainActivity.repo.getEnviosList().get(0);
        assertEquals("2", envio.coche);
        assertEquals("A30465", envio.operario);
        long esperada = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse("17-12-2026 08:30:00").getTime();
        assertEquals(String.valueOf(esperada), envio.fecha_ini);
        assertEquals(1500.0, envio.km_ini, 0);
        assertEquals(100.0, envio.combustible_ini, 0);
        assertEquals("Iniciado", MainActivity.ESTADO);
        assertTrue(iniciar.isFinishing());
    }

    @Test
    public void selectoresDeFechaYhora() {
        MainActivity main = arrancar().get();
        elegirFechaYhora(pulsar(main, R.id.btnIniciar, IniciarActivity.class), R.id.tbDia_ini, R.id.tbHora_ini);
    }
}
