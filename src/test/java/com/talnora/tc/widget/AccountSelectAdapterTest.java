package com.talnora.tc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.talnora.tc.bean.AccountInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountSelectAdapterTest {

    @Test
    public void deleteControlReportsItsRowAndSelectionMovesWithUpdatePosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<AccountInfoEntity> accounts = new ArrayList<>();
        accounts.add(new AccountInfoEntity("alice01", "pw1111", true));
        accounts.add(new AccountInfoEntity("bob002", "", false));
        AccountSelectAdapter adapter = new AccountSelectAdapter(activity, accounts);
        final int[] deleted = {-1};
        adapter.setAccountItemClickListener(position -> deleted[0] = position);
        FrameLayout parent = new FrameLayout(activity);

        ViewGroup second = (ViewGroup) adapter.getView(1, null, parent);
        assertFalse(second.isSelected());
        second.getChildAt(1).performClick();
        assertEquals(1, deleted[0]);

        adapter.updatePosition(1);
        assertTrue(adapter.getView(1, null, parent).isSelected());
        assertFalse(adapter.getView(0, null, parent).isSelected());
    }
}
