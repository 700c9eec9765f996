/*
 * Handles the OK button of the quantity dialog. It parses the typed amount, caps it at 999 and
 * answers a non-number or a negative value with a toast. It then closes this dialog and opens a
 * confirmation dialog that shows the total price. That dialog's confirm, cancel and key listeners
 * get this listener, so they reach the game through it.
 */
package game.main.act.stage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.engine.GameUtil;

final class BuyAmountListener implements DialogInterface.OnClickListener
{

    BuyAmountListener(GameView gameview, EditText edittext)
    {
        game = gameview;
        amountInput = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
       
        try
        {
            int amount = Integer.parseInt(amountInput.getText().toString());
            // Caps large input, e.g. 1500 becomes 999, which also keeps amount times price small.
            if(amount > 999)
                amount = 999;
            // A negative amount is no amount: it lands in the toast below too.
            if(amount < 0)
                throw new NumberFormatException();
            dialoginterface.cancel();
            // The total is unit price times amount, e.g. 20 x 999 = 19980 gold, computed only for
            // display; BuyConfirmListener recomputes it.
            AlertDialog alertdialog = (new android.app.AlertDialog.Builder(GameView.activity)).setTitle("提示").setMessage("需要" + game.shopScreen.selectedItem.getPrice() * amount + "金币,是否够购买?").setPositiveButton("确定", new BuyConfirmListener(this, amount)).setNegativeButton("取消", new BuyCancelListener(this)).create();
            alertdialog.show();
            alertdialog.setOnKeyListener(new BuyKeyListener(this));
        }
        catch(Exception exception)
        {
            GameUtil.showToast("请输入数字");
        }
    }

    final GameView game;
    private final EditText amountInput;
}
