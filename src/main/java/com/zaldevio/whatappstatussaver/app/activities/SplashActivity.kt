/*
 * Checks that read and write external storage permissions are both granted before opening
 * MainActivity. When they are granted, MainActivity starts after a 2500 ms delay. Otherwise the
 * instructions and accept button are shown and the permissions are requested.
 * onRequestPermissionsResult only logs or shows a toast and does not navigate, so the user must
 * tap accept again, which re-runs checkPermission.
 */
package com.zaldevio.whatappstatussaver.app.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.zaldevio.whatappstatussaver.app.R

class SplashActivity : AppCompatActivity()
{
    private val TAG = "LocatorMainActivity"
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private val REQUEST_PERMISSION = 1001
    override fun onCreate(savedInstanceState: Bundle?)
    {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val instructionTextView = findViewById<TextView>(R.id.tv_instructions)
        val acceptButton = findViewById<Button>(R.id.b_accept)
        // Hidden at first and shown only when a permission is missing.
        instructionTextView.visibility = View.GONE
        acceptButton.visibility = View.GONE
        if (checkPermission()) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // FLAG_ACTIVITY_CLEAR_TOP is set, but this activity does not finish itself.
                    val intent = Intent(this@SplashActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }, 2500)
        } else {
            acceptButton.visibility = View.VISIBLE
            instructionTextView.visibility = View.VISIBLE
        }
        // Re-runs the check: it requests the permissions again if any is missing, or schedules
        // MainActivity if both are now granted.
        acceptButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                checkPermission()
            }
        })
    }

    /**
     * Returns true only when both permissions are granted. Either branch also acts: it schedules
     * MainActivity or launches the permission request.
     */
    private fun checkPermission(): Boolean {
        val checkSelfPermissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val checkSelfPermissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (checkSelfPermissionRead == PackageManager.PERMISSION_GRANTED && checkSelfPermissionWrite == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission Grantedd")
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }, 2500)
            return true
        } else {
            Log.i(TAG, "Permission not Granted")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION)
            return false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result, for READ_EXTERNAL_STORAGE, is checked; an empty result array
            // counts as denied.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission Granted")
            } else {
                Toast.makeText(applicationContext, "Permission just required for Working applcation properly", Toast.LENGTH_LONG).show()
                Log.i(TAG, "Permission not Granted")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Does the same as the accept button's listener, re-running checkPermission.
     */
    fun bAcceptHandler(view: View) {
        checkPermission()
    }

}
