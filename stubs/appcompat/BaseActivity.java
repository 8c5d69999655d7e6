// Stand-in for AndroidX AppCompatActivity, called under an invented name.
package appcompat;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
