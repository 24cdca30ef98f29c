package me.zhouzhuo810.magpiex.ui.fgm;
import androidx.fragment.app.Fragment;
public abstract class BaseFragment extends Fragment {
}
