/*
 * Builds the settings screen: HP and MP sliders, two toggles and a back button. The sliders are
 * restored from shared preferences and the toggles from game.rules. Showing the panel disables the
 * skill buttons, hides the fire button and joystick, and pushes the widgets into game.effects,
 * where they are updated and drawn. Hiding it applies the settings, restores the skill buttons and
 * controls and removes the widgets. Either way the panel recycles the background bitmap. The panel
 * itself only draws that background; its touch handlers return false whether shown or not.
 */
package game.main.act.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import app.engine.BaseScreen;
import app.engine.GameRules;
import jjx.game.battle.Button;
import jjx.game.battle.ChoiceButton;
import jjx.game.battle.Slider;
import jjx.game.bitmaps.Assets;

public final class SettingsPanel extends BaseScreen
{
    public GameView game;
    private boolean visible;
    public Slider hpSlider;
    public Slider mpSlider;
    public ChoiceButton choice1Button;
    public ChoiceButton choice2Button;
    public Button backButton;
    /**
     * Static, so every instance shares one background; setVisible recycles it before replacing or
     * dropping it.
     */
    public static Bitmap background;

    public SettingsPanel(GameView gameview)
    {
        game = gameview;
        // Frame value for choice2 when autoFight is on.
        int choicecheck = -2;

        // Must run before soundOn and autoFight are read below.
        game.rules.loadSettings();
        
        hpSlider = new Slider(gameview, Assets.sliderBar, Assets.sliderKnob);
        hpSlider.setTop(125.0F);
        hpSlider.setName("hp");

        // Each slider has its own preferences file, named like its key; with no stored value it
        // starts at 0.3.
        hpSlider.setValue(GameView.activity.getSharedPreferences("HSlider", Context.MODE_PRIVATE).getFloat("HSlider", 0.3F));

        mpSlider = new Slider(gameview, Assets.sliderBar, Assets.sliderKnob);
        mpSlider.setTop(227.0F);
        mpSlider.setName("mp");
        
        mpSlider.setValue(GameView.activity.getSharedPreferences("MSlider", Context.MODE_PRIVATE).getFloat("MSlider", 0.3F));
        
        choice1Button = new ChoiceButton("choice_set", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("choice_set")), gameview);
        choice1Button.setAnimation("choice1");
        choice1Button.setSize(72, 67);
        choice1Button.setPosition(246F, 353F);
        // Frame -1 when soundOn is set, -2 otherwise.
        choice1Button.setFrame(game.rules.soundOn ? -1 : -2);
        // Checked state is the inverse of soundOn, while choice2 below matches autoFight.
        choice1Button.checked = !game.rules.soundOn;
        choice2Button = new ChoiceButton("choice_set", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("choice_set")), gameview);
        choice2Button.setAnimation("choice2");
        choice2Button.setSize(72, 67);
        choice2Button.setPosition(565F, 353F);
        // The inverse of choice1's mapping: frame -1 when autoFight is off and -2 when on.
        choice2Button.setFrame(!game.rules.autoFight ? -1 : choicecheck);
        choice2Button.checked = game.rules.autoFight;
       
        backButton = new Button("button_zfanhui", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_zfanhui")), gameview);
        backButton.setSize(47, 47);
        // Pinned to the bottom-right corner, e.g. (777, 457) on an 800x480 view.
        backButton.setPosition(gameview.screenWidth - 23F, gameview.screenHeight - 23F);        
        
    
        // Built hidden; nothing appears until setVisible(true).
        visible = false;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        if(visible)
            canvas.drawBitmap(background, 0.0F, 0.0F, paint);
    }

    @Override
    public final boolean onTouchDown(float x, float y)
    {
        if(visible)
        {
            return false;
        } else
        {
            return false;
        }
    }

    @Override
    public final boolean onTouchMove(float x, float y)
    {
        if(visible)
        {
            return false;
        } else
        {
            return false;
        }
    }

    @Override
    public final boolean onTouchUp(float x, float y)
    {
        if(visible)
        {
            return false;
        } else
        {
            return false;
        }
    }

    @Override
    public final void update()
    {
    }

    public final void setVisible(boolean flag)
    {
        visible = flag;
        if(visible)
        {
            int i = 0;
            // Disables every entry of game.skillButtons, however many there are.
            do
            {
                if(i >= game.skillButtons.length)
                    break;
                game.skillButtons[i].setEnabled(false);
                i++;
            } while(true);
            game.fireButton.setVisible(false);
            game.joystick.setVisible(false);
            game.effects.add(choice1Button);
            game.effects.add(choice2Button);
            game.effects.add(hpSlider);
            game.effects.add(mpSlider);
            game.effects.add(backButton);
            // Recycles a background left from an earlier showing before decoding a new one, so two
            // copies are never held at once.
            if(background != null)
            {
                background.recycle();
                background = null;
            }
            background = Assets.load(game.getContext(), "zidongheshui016.jpg");
        } else
        {
            // Settings are applied only when the panel closes, not while the sliders move.
            GameRules.applySettings();
            // Puts each of the first four skill buttons back at its fixed place from
            // GameView.skillButtonPositions.
            game.skillButtons[0].setPosition(GameView.skillButtonPositions[0][0], GameView.skillButtonPositions[0][1]);
            game.skillButtons[1].setPosition(GameView.skillButtonPositions[1][0], GameView.skillButtonPositions[1][1]);
            game.skillButtons[2].setPosition(GameView.skillButtonPositions[2][0], GameView.skillButtonPositions[2][1]);
            game.skillButtons[3].setPosition(GameView.skillButtonPositions[3][0], GameView.skillButtonPositions[3][1]);
            // Runs over the four skillLevels entries, so skillButtons needs at least four buttons.
            // A skill at level 0 or above is usable; -1 leaves its button disabled.
            for(int j = 0; j < GameResources.skillLevels.length; j++)
                game.skillButtons[j].setEnabled(GameResources.skillLevels[j] >= 0);

            game.joystick.setVisible(true);
            game.fireButton.setVisible(true);
            game.effects.remove(choice1Button);
            game.effects.remove(choice2Button);
            game.effects.remove(hpSlider);
            game.effects.remove(mpSlider);
            game.effects.remove(backButton);
           
            if(background != null)
            {
                background.recycle();
                background = null;
                // Asks the VM to collect now that the large background bitmap has been released.
                System.gc();
                System.out.println("exit set");
            }
        }
    }

    public final boolean isVisible()
    {
        return visible;
    }

    
}
