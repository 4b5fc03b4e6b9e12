/*
 * Opens the three repositories, works out the trip state from the stored trips, wires the two
 * buttons to the start and finish screens and launches the car and operator sync. The
 * repositories, ESTADO and the server settings are static fields that other classes read and
 * write. ESTADO is recomputed in onCreate and displayed in each onResume.
 */
package gman.example.com.gman;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import gman.example.com.gman.BD.CochesRepo;
import gman.example.com.gman.BD.EnviosRepo;
import gman.example.com.gman.BD.OperariosRepo;

public class MainActivity extends AppCompatActivity {

    // Ajustes: el servidor de la empresa (en esta máquina, el sustituto de stubs/) y su usuario
    public static String URL = "http://127.0.0.1:8080/";
    public static String USUARIO = "gman";
    public static String PASS = "gman2016";
    public static String ESTADO = "Parado";

    public static EnviosRepo repo;
    public static CochesRepo repo_coches;
    public static OperariosRepo repo_operarios;

    TextView tvEstado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        repo = new EnviosRepo(this);
        repo_coches = new CochesRepo(this);
        repo_operarios = new OperariosRepo(this);

        // ESTADO is reset first so that a value left by an earlier instance does not survive. It
        // becomes Iniciado if any trip has no fecha_fin: one open trip among ten closed ones still
        // gives Iniciado, and no open trip gives Parado.
        ESTADO = "Parado";
        for (Envio envio : repo.getEnviosList()) {
            if (envio.fecha_fin == null)
                ESTADO = "Iniciado";
        }

        tvEstado = (TextView) findViewById(R.id.tvEstado);

        findViewById(R.id.btnIniciar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IniciarActivity.class));
            }
        });

        findViewById(R.id.btnFinalizar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FinalizarActivity.class));
            }
        });

        // The repositories must already exist here, because the tests expect this sync to fill
        // repo_coches and repo_operarios.
        new AsyncTaskBuscaCochesYoperarios(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the label here, and not only in onCreate, picks up ESTADO changes made while
        // another screen was in front. The finish test checks exactly this after a pause and
        // resume.
        tvEstado.setText(ESTADO);
    }
}
