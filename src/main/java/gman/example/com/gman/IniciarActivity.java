/*
 * Screen that starts a trip and saves it in the local store. onCreate loads the worker and car
 * lists from MainActivity's repositories, warns if either list is empty, and builds the form with
 * a car spinner and the current date and time. The date and time fields open pickers whose results
 * come back through this activity's callbacks. The start button checks the fields and builds the
 * worker code from the company choice and the typed number. Only if that code is in the stored
 * worker list does it insert a new Envio with the start data and set the shared status to
 * "Iniciado".
 */
package gman.example.com.gman;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import gman.example.com.gman.BD.EnviosRepo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IniciarActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    String responseServer;
    Button boton_inicio;
    EditText tbOperario, tbFecha, tbHora, tbCuentaKms;
    Spinner spinnerCoches, spinnerEmpresa, spinnerCombus;
    SpinAdapter adapterCoches;
    Context mContext;

    EnviosRepo repo;

    /**
     * Stored worker codes, used to check the typed worker when the start button is pressed.
     */
    ArrayList<String> Loperarios;
    ArrayList<Coche> lCoches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar);
        mContext = this;
        // Both lists are read once per creation, so later changes in the repositories show only
        // after the screen is created again.
        Loperarios = MainActivity.repo_operarios.getOperariosList();
        lCoches = MainActivity.repo_coches.getCochesList();


        // These warnings do not stop the form; with no cars the spinner has no selection, so the
        // start check fails.
        if (Loperarios.size() == 0) {
            Toast.makeText(mContext, "No existen operarios en el teléfono", Toast.LENGTH_SHORT).show();
        }

        if (lCoches.size() == 0) {
            Toast.makeText(mContext, "No existen vehículos en el teléfono", Toast.LENGTH_SHORT).show();
        }


        OnClickButtonListener();
    }

    public void OnClickButtonListener() {

        spinnerCoches = (Spinner) findViewById(R.id.spinnerCoches);
        spinnerEmpresa = (Spinner) findViewById(R.id.spinnerEmpresa);
        spinnerCombus = (Spinner) findViewById(R.id.spinnerCombus);
        // Preselects the entry at index 5 of the fuel spinner.
        spinnerCombus.setSelection(5);
        boton_inicio = (Button) findViewById(R.id.btnInicio);
        tbOperario = (EditText) findViewById(R.id.tbOperario);
        tbFecha = (EditText) findViewById(R.id.tbDia_ini);
        tbHora = (EditText) findViewById(R.id.tbHora_ini);
        tbCuentaKms = (EditText) findViewById(R.id.tbCuentakm_ini);

        String fecha = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());
        String hora = (String) DateFormat.format("HH:mm:ss", new java.util.Date());

        tbFecha.setText(fecha);
        tbHora.setText(hora);


        // The adapter wraps lCoches, so a spinner position maps straight back to the Coche whose
        // id gets saved.
        adapterCoches = new SpinAdapter(this, android.R.layout.simple_spinner_item, lCoches);
        spinnerCoches.setAdapter(adapterCoches);

        tbFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        (DatePickerDialog.OnDateSetListener) mContext,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAccentColor("#3ec15f");
                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        tbHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog dpd = TimePickerDialog.newInstance(
                        (TimePickerDialog.OnTimeSetListener) mContext,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        now.get(Calendar.SECOND),
                        true
                );
                dpd.setAccentColor("#3ec15f");
                dpd.show(getFragmentManager(), "TimePicker");


            }
        });

        boton_inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Requires worker, date, time and kilometres text plus a selected car; an empty
                // car list makes getSelectedItem return null.
                if (!"".equalsIgnoreCase(tbOperario.getText().toString()) &&
                        spinnerCoches.getSelectedItem() != null &&
                        !"".equalsIgnoreCase(tbFecha.getText().toString()) &&
                        !"".equalsIgnoreCase(tbHora.getText().toString()) &&
                        !"".equalsIgnoreCase(tbCuentaKms.getText().toString())
                        ) {

                    Coche coche = adapterCoches.getItem(spinnerCoches.getSelectedItemPosition());
                    String cocheId = String.valueOf(coche.id);
                    String operario = tbOperario.getText().toString();
                    String combustible = spinnerCombus.getSelectedItem().toString().replace("%", "");


                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date convertedDate = new Date();

                    try {
                        // If the text does not parse, convertedDate keeps the current time from
                        // the line above.
                        convertedDate = dateFormat.parse(tbFecha.getText().toString() + " " + tbHora.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String fechaLong = String.valueOf(convertedDate.getTime());

                    // Company prefix: selecting "AGC" gives "A" and any other item gives "D", so
                    // typing 30465 with AGC gives "A30465".
                    String opEmpresa = "D";

                    if (spinnerEmpresa.getSelectedItem().toString().equals("AGC"))
                        opEmpresa = "A";

                    String operarioAFichar = opEmpresa + operario;


                    // Exact, case-sensitive match against the worker strings loaded in onCreate.
                    if (Loperarios.contains(operarioAFichar)) {

                        Envio envio = new Envio();

                        envio.coche = cocheId;
                        envio.operario = operarioAFichar;
                        // The kilometres text must parse as a double; Double.valueOf throws
                        // NumberFormatException otherwise.
                        envio.km_ini = Double.valueOf(tbCuentaKms.getText().toString());
                        envio.combustible_ini = Double.valueOf(combustible);
                        // fecha_fin is left null, which is how FinalizarActivity later finds this
                        // trip as the open one.
                        envio.fecha_ini = fechaLong;
                        Log.e("FECHAINI", fechaLong);

                        MainActivity.repo.insert(envio);

                        MainActivity.ESTADO = "Iniciado";

                        finish();

                    } else {
                        Toast.makeText(mContext, "Operario no existente / no autorizado", Toast.LENGTH_SHORT).show();

                    }


                } else {
                    Toast.makeText(mContext, "Falta algún campo", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, giving the same day-month-year order that the
        // dd-MM-yyyy parse expects.
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        tbFecha.setText(date);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Parts are not zero-padded, for example "9:5:3", and the HH:mm:ss parse still accepts
        // this.
        String time = hourOfDay + ":" + minute + ":" + second;
        tbHora.setText(time);
    }
}
