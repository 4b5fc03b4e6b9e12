/*
 * Screen that closes the trip still open in the local store. On creation it scans the stored trips
 * for one with no end date. If none is found it shows a dialog that finishes the screen; otherwise
 * it fills the form with that trip's car, worker and company, plus the current date and time. The
 * date and time fields open pickers whose results come back to this activity. The finish button
 * checks the fields, writes the end time, kilometres and fuel into the same Envio, updates it in
 * MainActivity.repo and sets the shared status to "Parado".
 */
package gman.example.com.gman;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinalizarActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    Button boton_fin;
    String responseServer;
    EditText dia_fin, hora_fin, km_fin, coche_fin, operario_fin;
    Spinner spinnerCochesFin, spinnerEmpresaFin, spinnerCombusFin;
    SpinAdapter adapterCoches;
    /**
     * The trip being closed; it stays null when every stored trip already has fecha_fin, and that
     * selects the dialog branch.
     */
    Envio envioAcerrar;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalizar);
        mContext = this;
        OnClickButtonListenerFinalizar();

    }

    /**
     * Builds the whole form and wires every listener; it is called from onCreate after
     * setContentView, because findViewById needs the layout.
     */
    public void OnClickButtonListenerFinalizar() {
        String fecha = (String) DateFormat.format("dd-MM-yyyy", new java.util.Date());
        String hora = (String) DateFormat.format("HH:mm:ss", new java.util.Date());

        List<Envio> Lenvios = MainActivity.repo.getEnviosList();

        Log.e("Lenvios", "count : " + Lenvios.size());

        // The loop does not stop at a match, so with several open trips the last one in list order
        // is chosen.
        for (int i = 0; i < Lenvios.size(); i++) {
            Envio envio = Lenvios.get(i);
            if (envio.fecha_fin == null)
                envioAcerrar = envio;
        }

        // In this branch no views are looked up or wired, and the dialog's button just finishes
        // the activity.
        if (envioAcerrar == null) {
            new AlertDialog.Builder(this)
                    .setTitle("No hay viajes iniciados")
                    .setMessage("No hay viajes iniciados para finalizar")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {


            boton_fin = (Button) findViewById(R.id.btnFinalizarFin);
            ArrayList<Coche> lCochesAux = MainActivity.repo_coches.getCochesList();
            ArrayList<Coche> lCoches = new ArrayList<Coche>();

            for (int i = 0; i < lCochesAux.size(); i++) {
                // envioAcerrar.coche holds the car id as text, so it is parsed to compare with
                // Coche.id; the spinner then holds only the matching car, or nothing if none
                // matches.
                if (lCochesAux.get(i).id == Integer.parseInt(envioAcerrar.coche)) {
                    lCoches.add(lCochesAux.get(i));
                }
            }

            adapterCoches = new SpinAdapter(this, android.R.layout.simple_spinner_item, lCoches);
            spinnerCochesFin = (Spinner) findViewById(R.id.spinnerCochesFin);
            spinnerCochesFin.setAdapter(adapterCoches);

            spinnerEmpresaFin = (Spinner) findViewById(R.id.spinnerEmpresa_fin);

            // The stored worker code starts with the company letter: "A" selects spinner item 1
            // and "D" selects item 0, while any other start leaves the default.
            if (envioAcerrar.operario.startsWith("A")) {
                spinnerEmpresaFin.setSelection(1);
            } else if (envioAcerrar.operario.startsWith("D")) {
                spinnerEmpresaFin.setSelection(0);
            }

            operario_fin = (EditText) findViewById(R.id.tbOperarioFin);
            operario_fin.setText(envioAcerrar.operario);
            dia_fin = (EditText) findViewById(R.id.tbDiaFin);
            hora_fin = (EditText) findViewById(R.id.tbHoraFin);
            dia_fin.setText(fecha);
            hora_fin.setText(hora);
            dia_fin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    // mContext is this activity, which implements both picker listeners, so the
                    // chosen values come back through onDateSet and onTimeSet.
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

            hora_fin.setOnClickListener(new View.OnClickListener() {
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

            km_fin = (EditText) findViewById(R.id.tbKmsFin);

            spinnerCombusFin = (Spinner) findViewById(R.id.spinnerCombusFin);
            // Preselects the entry at index 5 of the fuel spinner.
            spinnerCombusFin.setSelection(5);

            boton_fin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only date, time and kilometres are checked for empty text; comparing "" with
                    // equalsIgnoreCase is the same as an emptiness test.
                    if (
                            !"".equalsIgnoreCase(dia_fin.getText().toString()) &&
                                    !"".equalsIgnoreCase(hora_fin.getText().toString()) &&
                                    !"".equalsIgnoreCase(km_fin.getText().toString())
                            ) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        Date convertedDate = new Date();

                        // If the text does not parse, convertedDate keeps the current time from
                        // the line above, so the entry is saved as the moment of the click.
                        try {
                            convertedDate = dateFormat.parse(dia_fin.getText().toString() + " " + hora_fin.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The end time is stored as epoch milliseconds in text, the same form
                        // IniciarActivity uses for fecha_ini.
                        String fechaLong = String.valueOf(convertedDate.getTime());
                        // The fuel item's text loses any percent sign before Double.valueOf, so an
                        // item such as "50%" becomes 50.0.
                        String nivelCombus = spinnerCombusFin.getSelectedItem().toString().replace("%", "");


                        envioAcerrar.fecha_fin = fechaLong;
                        Log.e("FECHAFIN", fechaLong);
                        // The kilometres text must parse as a double; Double.valueOf throws
                        // NumberFormatException otherwise, and nothing here catches it.
                        envioAcerrar.km_fin = Double.valueOf(km_fin.getText().toString());
                        envioAcerrar.combustible_fin = Double.valueOf(nivelCombus);

                        // Once fecha_fin is set, this trip no longer counts as open on the next
                        // scan.
                        MainActivity.repo.update(envioAcerrar);
                        MainActivity.ESTADO = "Parado";

                        finish();

                    } else {
                        Toast.makeText(mContext, "Falta algún campo", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1; day 3 with month index 0 gives "3-1-" followed
        // by the year, which the dd-MM-yyyy parse still reads.
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        dia_fin.setText(date);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // The parts are not zero-padded, so 9, 5 and 3 give "9:5:3"; the HH:mm:ss parse still
        // reads this because colons separate the fields.
        String time = hourOfDay + ":" + minute + ":" + second;
        hora_fin.setText(time);
    }


}
