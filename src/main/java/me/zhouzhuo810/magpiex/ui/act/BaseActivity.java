package me.zhouzhuo810.magpiex.ui.act;
import androidx.appcompat.app.AppCompatActivity;
public abstract class BaseActivity extends AppCompatActivity implements ActivityCallbacks {
}
