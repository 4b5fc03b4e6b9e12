/*
 * Tests the main screen. It checks the Parado state with no trips and that both buttons open their
 * screens. It also checks that syncing twice stores the stub's two cars and three operators once
 * each, and that a wrong password stores nothing.
 */
package gman.example.com.gman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends ConServidor {

    @Test
    public void arrancaMuestraElEstadoYabreLasPantallas() {
        MainActivity main = arrancar().get();
        assertEquals("Parado", texto(main, R.id.tvEstado));
        pulsar(main, R.id.btnIniciar, IniciarActivity.class);
        pulsar(main, R.id.btnFinalizar, FinalizarActivity.class);
    }

    @Test
    public void sincronizaCochesYoperariosSinDuplicar() {
        // The second launch syncs the same ids and codes again. The counts stay at 2 and 3 because
        // both repositories ignore inserts with a key already present.
        for (int arranque = 0; arranque < 2; arranque++) {
            arrancar();
            assertEquals(2, MainActivity.repo_coches.getCochesList().size());
            Coche coche = MainActivity.repo_coches.getCochesList().get(0);
            assertEquals(1, coche.id);
            assertEquals("Seat Ibiza 1234-ABC", coche.coche);
            assertEquals(Arrays.asList("A30465", "A30466", "D12001"), MainActivity.repo_operarios.getOperariosList());
        }
    }

    @Test
    public void conPassIncorrectaNoGuardaNada() {
        // With a wrong password the sync is expected to store neither list; ConServidor puts PASS
        // back after the test.
        MainActivity.PASS = "incorrecta";
        arrancar();
        assertTrue(MainActivity.repo_coches.getCochesList().isEmpty());
        assertTrue(MainActivity.repo_operarios.getOperariosList().isEmpty());
    }
}
