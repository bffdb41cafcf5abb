/*
 * Screen for changing a student's password. It shows the student number from the "sn" extra and
 * reads the old, new and confirm fields when onSubmit runs. If the new and confirm texts match, it
 * creates a changepass with this activity and runs it with the action name, the passwords, the
 * number and the site prefix. Otherwise it shows an alert. Back reopens MainActivity with the same
 * number.
 */
package com.talvafen.jru;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class password extends AppCompatActivity
{
    String SNum;
    /**
     * The old, new and confirmation fields, found in onCreate; onSubmit reads them, so it must not
     * run before onCreate.
     */
    EditText Old,New,Con;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Intent intent=getIntent();

        TextView studno_txt = findViewById(R.id.txtstudno);
        SNum=intent.getStringExtra("sn");
        studno_txt.setText("Student No.: "+SNum);
        TextView header = findViewById(R.id.txthead);
        header.setText("Change Password");

        Old=findViewById(R.id.txtold);
        New=findViewById(R.id.txtNewpass);
        Con=findViewById(R.id.txtConfirm);


    }
    @Override
    public void onBackPressed() {

        Intent i = new Intent(password.this, MainActivity.class);
        i.putExtra("sn",SNum);
        startActivity(i);
        finish();
    }

    /**
     * Takes a View so it can be bound as a click handler; the View itself is not used.
     */
    public void onSubmit(View view){
        String urlPrefix = this.getString(R.string.SMsite);

        String type,oldpw,newpw,conpw,sn;
        type="changepass";
        oldpw=Old.getText().toString();
        newpw=New.getText().toString();
        conpw=Con.getText().toString();
        sn=SNum;

        // Only new and confirm are compared, case-sensitively, and two empty fields count as
        // equal; the old password is not checked here.
        if(newpw.equals(conpw))
        {
            changepass cp = new changepass(password.this);
            // The argument order is type, old password, new password, student number, then URL
            // prefix; changepass receives them in that order.
            cp.execute(type,oldpw,newpw,sn,urlPrefix);
        }
        else{
            // The alert has a title and message but no buttons; it is closed by touching outside
            // it or pressing back.
            AlertDialog alertDialog=new AlertDialog.Builder(password.this).create();
            alertDialog.setTitle("Notification");
            alertDialog.setMessage("Please verify your new password...");
            alertDialog.show();
        }
    }

}
