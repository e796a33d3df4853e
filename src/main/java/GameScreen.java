/*
 * Runs the in-game screen as a state machine. paint() branches on the inherited state field into
 * loading (2), play (1), stage results (3) and a stage-change wipe (4), and states 2 to 4 step a
 * shared phase counter once per paint. In play, drawWorld ticks, paints, depth-sorts and prunes
 * the entities Vector, which holds the player and the enemies startLevel copies from per-type
 * templates. The HUD reads the player, two targets and the GameState scores. A cleared stage goes
 * through clearAndRestart and advanceLevel into results or the wipe, and keyPressed leaves results
 * for loading or, after level 16, ends the game.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

final class GameScreen extends BaseScreen {

    /**
     * Sky bars are stacked downward from this y and ground stripes upward from it; the hall
     * backdrop starts at barBaseY - 47, which is 3.
     */
    int barBaseY = 50;

    SettingsScreen movesScreen = new SettingsScreen();

    /**
     * One row per world (level / 4), with five colours matched by index to BACKDROP_BAR_HEIGHTS;
     * the heights sum to 43, so with barBaseY 50 the bars fill y 50 to 92.
     */
    static final int[][] BACKDROP_BAR_COLORS = {
            {3748643, 5458740, 7432524, 9077347, 10064500},
            {3748131, 5457972, 7431500, 9076323, 10063476},
            {3812386, 5521458, 7560266, 9205089, 10192242},
            {3876640, 5650736, 7689288, 9333854, 10321264}
    };

    static final int[] BACKDROP_BAR_HEIGHTS = {
            4, 6, 9, 11, 13
    };

    /**
     * Eleven colours per world, matched by index to BACKDROP_STRIPE_HEIGHTS; the heights sum to
     * 46, so stripes drawn upward from y 50 fill y 4 to 49.
     */
    static final int[][] BACKDROP_STRIPE_COLORS = {
            {1644825, 3489081, 4082247, 4873562, 5401707, 5534584, 5007987, 4480100, 3754833, 3227716, 1644825},
            {1644825, 3890513, 3895662, 3902094, 3575463, 2526659, 2655955, 2914745, 3304861, 3500168, 3158064},
            {3158064, 6371138, 7812660, 9977649, 11817768, 14051091, 14317060, 12348172, 10115860, 8473370, 3158064},
            {3158064, 6371138, 7812168, 9974119, 10892931, 11418017, 10235566, 7876248, 6168972, 4596854, 3158064}
    };

    static final int[] BACKDROP_STRIPE_HEIGHTS = {2, 4, 5, 5, 8, 7, 4, 3, 2, 2, 4};

    /**
     * Nine colours per world for the hall: indices 0 to 2 are the wall bands, 3 the pillars, 4 the
     * trim lines (used twice), and 5 to 8 the floor bands from top to bottom.
     */
    static final int[][] BACKDROP_PANEL_COLORS = {
            {2183754, 2181698, 2179642, 3240811, 3245171, 1655354, 2183754, 2712410, 3830635},
            {3816035, 3813722, 3221842, 5919364, 5395092, 2697546, 3816035, 4866675, 5919372},
            {5908818, 5382474, 4858178, 8665723, 8667780, 4333890, 5908818, 7024995, 8077939},
            {3822113, 3820065, 3228193, 5405489, 6521905, 3228185, 3822113, 4875049, 5927738}
    };

    /**
     * Passed to drawStringUntil when the ending text is drawn.
     */
    private static final char LINE_SEPARATOR = '|';

    /**
     * Stage index from 0; level / 4 picks the world and level % 4 the stage within it. Stages
     * where (level + 1) % 4 == 0 (3, 7, 11, 15) use the hall backdrop, skip saving and spawn one
     * type-3 enemy. Level 16 is reached only after the last stage and ends the game in keyPressed.
     */
    int level = 0;

    /**
     * Counts paints while the stage label is shown; set to -1 once it reaches 10 and the
     * characters are released.
     */
    int introTimer = 0;

    /**
     * Stage label built in startLevel as Text 0 followed by world and stage, for example "... 2-3"
     * at level 6.
     */
    String statusText = null;

    /**
     * Set by the constructor; randomBelow, showMessage and the HUD reach the screen through it, so
     * it always refers to the most recently constructed one.
     */
    public static GameScreen instance;

    /**
     * Holds a single slot here; phase 17 and currentSlot both pick it by selected.
     */
    InputScreen[] roster;
    InputScreen current;

    int selected = 0;

    /**
     * Elements are cast to Character and, while sorting, to AnimatedSprite; the player stays in
     * this list alongside the enemies.
     */
    Vector entities = new Vector();

    Random random = new Random();

    /**
     * One template per enemy type 0 to 3; spawnEnemy hands out copies, and the loading phases load
     * only the types set in enemyMask.
     */
    Enemy[] enemyTemplates = new Enemy[4];

    MainMenu pauseMenu = new MainMenu();

    /**
     * startLevel sets the playfield to x 0 to 128 and y 49 to 87, with cameraX and scrollX at 0;
     * scrollX shifts all world drawing left.
     */
    int startX;
    int groundY;
    int rightEdge;
    int bottomY;
    int cameraX;
    int scrollX;

    /**
     * Step counter shared by states 2, 3 and 4 and advanced once per paint; advanceLevel and the
     * results key reset it to 0 so the next state starts from its first step.
     */
    int phase = 0;
    /**
     * Counted down in play; reaching 0 clears GameState.combo.
     */
    int comboTimer;
    /**
     * After each drawWorld it holds the number of enemies still active; play treats zero, with the
     * player active, as a cleared stage.
     */
    int activeCount;
    /**
     * 0 means no game over; startGameOver sets 1 and paint then adds one per frame, recording the
     * score at exactly 40.
     */
    int gameOverTimer;
    /**
     * Paints left for the primary target's bar; setPrimaryTarget resets it to 7.
     */
    int flashCountdown;
    /**
     * In play it stays 0 until the stage is cleared, then counts to 8 before the stage changes; in
     * the ending it sizes the black band.
     */
    int fadeStep;
    public String comboText;
    public String pointsText;
    EffectIds effects = new EffectIds();
    Character primaryTarget;
    Character secondaryTarget;
    /**
     * True until the first stage starts; it selects the longer loading path (effects and roster
     * frames, progress scale 22) over the enemies-only path (scale 16).
     */
    boolean firstRun = true;
    String message;
    int messageTimer;
    /**
     * Enemies removed during the last drawWorld pass; two or three or more earn a bonus message.
     */
    int knockedOutCount;
    /**
     * Set after level 15 is cleared; paint then shows only the ending text and keyPressed waits
     * for the star key or -6.
     */
    boolean ending;

    /**
     * Outdoor stages get sky bars and ground stripes, and the hall stages get walls, pillars and a
     * floor. For example level 7 gives world 1 and (7 + 1) % 4 == 0, so the hall branch runs.
     */
    final void drawBackground(Graphics g, int left, int right) {
        int barCount = BACKDROP_BAR_HEIGHTS.length;

        // Levels 0 to 3 give row 0 up to levels 12 to 15 giving row 3, matching the four colour
        // rows.
        int world = level / 4;

        int top = this.barBaseY - 47;

        if ((this.level + 1) % 4 != 0) {

            int y = this.barBaseY;

            // The clip covers the whole 128 by 128 screen; any translation set by drawWorld still
            // applies.
            g.setClip(0, 0, 128, 128);

            // Draw sky bars
            for (int i = 0; i < barCount; i++) {
                g.setColor(BACKDROP_BAR_COLORS[world][i]);
                g.fillRect(0, y, 128, BACKDROP_BAR_HEIGHTS[i]);
                y += BACKDROP_BAR_HEIGHTS[i];
            }

            y = this.barBaseY;

            // Draw ground stripes
            for (int i = 0; i < BACKDROP_STRIPE_HEIGHTS.length; ++i) {
                // y is lowered before each fill, so the first stripe lies directly above barBaseY
                // (y 48 to 49) and the last one ends at y 4.
                y -= BACKDROP_STRIPE_HEIGHTS[i];
                g.setColor(BACKDROP_STRIPE_COLORS[world][i]);
                g.fillRect(0, y, 128, BACKDROP_STRIPE_HEIGHTS[i]);
            }
        } else {
            // Every fourth stage is drawn as an indoor hall
            g.setClip(0, 0, 128, 128);

            // Wall bands from top 3 cover y 3 to 17, 18 to 31 and 32 to 43.
            g.setColor(BACKDROP_PANEL_COLORS[world][0]);
            g.fillRect(0, top, 128, 15);

            g.setColor(BACKDROP_PANEL_COLORS[world][1]);
            g.fillRect(0, top + 15, 128, 14);

            g.setColor(BACKDROP_PANEL_COLORS[world][2]);
            g.fillRect(0, top + 29, 128, 12);

            g.setColor(BACKDROP_PANEL_COLORS[world][3]);
            // Six pillars, each 42 pixels tall, span the whole wall height.
            g.fillRect(7, top, 1, 42);
            g.fillRect(27, top, 1, 42);
            g.fillRect(51, top, 1, 42);
            g.fillRect(76, top, 1, 42);
            g.fillRect(100, top, 1, 42);
            g.fillRect(120, top, 1, 42);

            // y ends at 45 after the trim row, and the floor bands below are placed relative to it
            // with one-pixel gaps at y + 5, y + 16 and y + 35.
            int y = top + 41;

            g.setColor(BACKDROP_PANEL_COLORS[world][4]);
            g.fillRect(0, y, 128, 1);
            y++;

            g.setColor(BACKDROP_PANEL_COLORS[world][5]);
            g.fillRect(0, y, 128, 5);

            g.setColor(BACKDROP_PANEL_COLORS[world][6]);
            g.fillRect(0, y + 6, 128, 10);

            g.setColor(BACKDROP_PANEL_COLORS[world][7]);
            g.fillRect(0, y + 17, 128, 18);

            g.setColor(BACKDROP_PANEL_COLORS[world][8]);
            g.fillRect(0, y + 36, 128, 6);

            g.setColor(BACKDROP_PANEL_COLORS[world][4]);

            // Lines run from each pillar's base down to points below and outside it, splaying the
            // floor pattern toward the bottom edge.
            g.drawLine(7, y, 0, 54);
            g.drawLine(27, y, 0, 104);
            g.drawLine(51, y, 38, 104);
            g.drawLine(76, y, 89, 104);
            g.drawLine(100, y, 127, 104);
            g.drawLine(120, y, 127, 54);

            // The gap rows are filled in the trim colour after the lines, so they stay unbroken.
            g.fillRect(0, y + 5, 128, 1);
            g.fillRect(0, y + 16, 128, 1);
            g.fillRect(0, y + 35, 128, 1);
        }
    }

    final boolean canPlace(int levelIndex) {
        // Always true, so init(int) only ever sets the level.
        return true;
    }

    final int topBoundary() {
        // Becomes groundY, the top of the walkable band.
        return 49;
    }

    final void nextLevel() {
        level++;
    }

    // Bit mask of the enemy types whose images the current stage needs
    final int enemyMask() {
        // Bit n set means enemyTemplates[n] is loaded. For example level 1 returns 3, which is
        // types 0 and 1, matching startLevel spawning one of each; level 10 returns 5, which is
        // types 0 and 2.
        switch (level) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 4;
            case 5:
                return 3;
            case 6:
                return 6;
            case 7:
                return 8;
            case 8:
                return 4;
            case 9:
                return 6;
            case 10:
                return 5;
            case 11:
                return 8;
            case 12:
                return 4;
            case 13:
                return 3;
            case 14:
                return 6;
            case 15:
                return 8;
            default:
                return 8;
        }
    }

    final boolean setLevel(int newLevel) {
        level = newLevel;
        return true;
    }

    /**
     * respawns is stored one less than passed, so a type-3 boss given 1 keeps 0. Stats grow with
     * level by integer division: a type 0 at level 12 gets health 31, power 12, attack speed 3 and
     * move speed 2. Type 3 has a fixed health of 200.
     */
    final Enemy spawnEnemy(int type, int respawns, int aggression) {
        respawns--;
        // A positive nextInt places the enemy 10 pixels off the left edge; zero or negative places
        // it 10 pixels off the right edge.
        int x = random.nextInt() > 0 ? startX - 10 : rightEdge + 10;
        // With groundY 49 and bottomY 87 this picks y from 49 to 86.
        int y = groundY + randomBelow(bottomY - groundY);
        // Each enemy is a copy, so the template itself is never placed in entities and can be
        // copied again.
        Enemy enemy = enemyTemplates[type].copy();
        enemy.setPosition(x, y);
        enemy.targetIndex = -1;
        // Types outside 0 to 3 keep this default; the cases below overwrite it with the argument.
        enemy.aggression = 1;
        enemy.respawns = respawns;
        switch (type) {
            case 0:
                enemy.maxHealth = 25 + level / 2;
                enemy.power = 10 + level / 6;
                enemy.lives = 3;
                enemy.attackSpeed = 2 + level / 8;
                enemy.moveSpeed = 1 + level / 7;
                enemy.aggression = aggression;
                break;
            case 1:
                enemy.maxHealth = 15 + level / 2;
                enemy.power = 8 + level / 6;
                enemy.lives = 3;
                enemy.attackSpeed = 1 + level / 8;
                enemy.moveSpeed = 2 + level / 7;
                enemy.aggression = aggression;
                break;
            case 2:
                enemy.maxHealth = 30 + level / 2;
                enemy.power = 9 + level / 6;
                enemy.lives = 3;
                enemy.attackSpeed = 1 + level / 8;
                enemy.moveSpeed = 1 + level / 7;
                enemy.aggression = aggression;
                break;
            case 3:
                enemy.maxHealth = 200;
                enemy.power = 8 + level / 4;
                enemy.lives = 3;
                enemy.attackSpeed = 1 + level / 4;
                enemy.moveSpeed = 1 + level / 4;
                enemy.aggression = aggression;
                break;
            default:
                break;
        }
        // Called last, after every stat field for the type has been assigned.
        enemy.applyStats();
        return enemy;
    }

    final void drawStatus(Graphics g) {
        g.setColor(0);
        // Clears a black band from y 59 to 69 and centres the stage label at x 64.
        g.setClip(0, 46 + 13, 128, 11);
        g.fillRect(0, 46 + 13, 128, 11);
        App.instance.glyphFont.drawStringAligned(g, this.statusText, 128 / 2, 62, 1, 0, 1);
    }

    GameScreen(SaveState saveState) {
        // instance is set first because helpers used during setup, such as randomBelow, read the
        // static field instead of this.
        instance = this;
        this.roster = new InputScreen[1];
        this.roster[0] = new InputScreen();
        for (int i = 0; i < enemyTemplates.length; ++i) {
            enemyTemplates[i] = new Enemy();
        }
        phase = 0;
        comboTimer = 0;
        this.random.setSeed(System.currentTimeMillis());
        // Starts in loading with phase 0; the level comes from the save before its other data is
        // restored.
        state = 2;
        init(saveState.level);
        saveState.restore();
        refreshScores();
    }

    /**
     * Must follow any change to GameState.combo or points; the game-over branch parses pointsText
     * back into a number.
     */
    final void refreshScores() {
        this.comboText = String.valueOf(GameState.combo);
        this.pointsText = String.valueOf(GameState.points);
    }

    public final void setPrimaryTarget(Character target) {
        this.primaryTarget = target;
        // Restarts the seven-paint display of this target's bar in drawHud.
        this.flashCountdown = 7;
    }

    public final void setSecondaryTarget(Character target) {
        this.secondaryTarget = target;
    }

    final int randomBelow(int bound) {
        // Returns 0 to bound - 1 from the shared generator by taking the absolute remainder; a
        // bound of 0 throws ArithmeticException.
        return Math.abs(instance.random.nextInt() % bound);
    }

    final void init() {
        // Frees the application's images; on the first run it also puts the screen into loading.
        App.instance.releaseImages();
        if (this.firstRun) {
            this.state = 2;
        }
    }

    final void dispose() {
    }

    final void addEntity(Character entity) {
        entities.addElement(entity);
    }

    /**
     * The entity is released before it leaves the list.
     */
    final void removeEntity(int index) {
        ((Character) entities.elementAt(index)).release();
        entities.removeElementAt(index);
    }

    /**
     * Also removes the player, so callers add current again afterwards. The garbage collection and
     * one-second pause run after the templates are unloaded; an interrupted sleep is ignored.
     */
    final void clearLevel() {
        entities.removeAllElements();
        for (int i = 0; i < enemyTemplates.length; i++) {
            enemyTemplates[i].unload();
        }
        System.gc();
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
        }
    }

    final void releasePlayer() {
        // Drops the player reference before collecting garbage at the end of the game.
        current = null;
        System.gc();
    }

    /**
     * A level divisible by 4 after the increment means a world of four stages just ended, so
     * results are shown (for example 3 to 4); otherwise the wipe leads into the next stage. The
     * player is added back because clearLevel emptied the list.
     */
    final void advanceLevel() {
        nextLevel();
        phase = 0;
        clearLevel();
        addEntity(current);
        // A finished world shows the results, otherwise the next stage slides in
        if (level % 4 == 0) {
            state = 3;
            return;
        }
        state = 4;
    }

    final void saveGame() {
        new SaveState().save();
    }

    /**
     * The playfield is reset and the player placed at (42, 68), since (87 - 49) >> 1 is 19.
     * Characters are halted until the intro timer in paint releases them, and the enemies for the
     * stage are spawned.
     */
    final void startLevel(boolean reset) {
        fadeStep = 0;
        startX = 0;
        rightEdge = 128;
        groundY = topBoundary();
        bottomY = 87;
        activeCount = 0;
        cameraX = startX;
        scrollX = cameraX;
        current.lastKeys = 0;
        current.resetStats();
        current.stop();
        current.setPosition(42, groundY + (87 - groundY >> 1));
        // Bounds sit 3 pixels inside each side edge: x 3 to 125, y 49 to 87.
        AnimatedSprite.setBounds(startX + 3, groundY, rightEdge - 3, bottomY);
        Character.setRunning(false);
        introTimer = 0;
        statusText = new StringBuffer().append(Text.get(0)).append(" ").append(level / 4 + 1).append("-")
                .append(level % 4 + 1).toString();
        Character.setRunning(false);
        // Each hall stage spawns one type-3 enemy with aggression 1, 2, 3 and 4 across the four
        // worlds.
        switch (level) {
            case 0:
                addEntity(spawnEnemy(0, 3, 1));
                addEntity(spawnEnemy(0, 4, 1));
                break;
            case 1:
                addEntity(spawnEnemy(0, 4, 1));
                addEntity(spawnEnemy(1, 3, 1));
                break;
            case 2:
                addEntity(spawnEnemy(2, 4, 1));
                addEntity(spawnEnemy(2, 4, 1));
                break;
            case 3:
                addEntity(spawnEnemy(3, 1, 1));
                break;
            case 4:
                addEntity(spawnEnemy(2, 4, 1));
                addEntity(spawnEnemy(2, 4, 1));
                addEntity(spawnEnemy(2, 2, 2));
                break;
            case 5:
                addEntity(spawnEnemy(0, 4, 1));
                addEntity(spawnEnemy(0, 4, 1));
                addEntity(spawnEnemy(1, 4, 1));
                break;
            case 6:
                addEntity(spawnEnemy(2, 6, 1));
                addEntity(spawnEnemy(1, 3, 1));
                addEntity(spawnEnemy(1, 3, 1));
                break;
            case 7:
                addEntity(spawnEnemy(3, 1, 2));
                break;
            case 8:
                addEntity(spawnEnemy(2, 5, 1));
                addEntity(spawnEnemy(2, 5, 1));
                addEntity(spawnEnemy(2, 3, 2));
                break;
            case 9:
                addEntity(spawnEnemy(2, 5, 1));
                addEntity(spawnEnemy(2, 5, 1));
                addEntity(spawnEnemy(1, 5, 1));
                break;
            case 10:
                addEntity(spawnEnemy(2, 5, 1));
                addEntity(spawnEnemy(0, 5, 1));
                addEntity(spawnEnemy(0, 5, 2));
                break;
            case 11:
                addEntity(spawnEnemy(3, 1, 3));
                break;
            case 12:
                addEntity(spawnEnemy(2, 5, 1));
                addEntity(spawnEnemy(2, 5, 3));
                addEntity(spawnEnemy(2, 5, 3));
                break;
            case 13:
                addEntity(spawnEnemy(0, 5, 3));
                addEntity(spawnEnemy(0, 5, 3));
                addEntity(spawnEnemy(1, 5, 1));
                break;
            case 14:
                addEntity(spawnEnemy(2, 5, 3));
                addEntity(spawnEnemy(2, 5, 3));
                addEntity(spawnEnemy(2, 5, 3));
                break;
            case 15:
                addEntity(spawnEnemy(3, 1, 4));
                break;
            default:
                break;
        }
        // This count still includes the player; drawWorld replaces it with an enemy-only count on
        // the next paint, before paint checks it.
        activeCount = entities.size();
    }

    final void clearAndRestart() {
        // A stage cleared without losing health earns a bonus
        if (current.health == current.maxHealth) {
            GameState.bonus++;
        }
        // Every entity, the player included, is released before the list is emptied; then the
        // player is re-added and both targets are cleared so the HUD shows no stale bars.
        for (int i = 0; i < entities.size(); i++) {
            ((Character) entities.elementAt(i)).release();
        }
        entities.removeAllElements();
        addEntity(current);
        primaryTarget = null;
        secondaryTarget = null;
        advanceLevel();
        try {
            System.gc();
            Thread.sleep(1000L);
        } catch (Exception e) {
        }
    }

    final int safeIndex(int index) {
        // Returns the index unchanged.
        return index;
    }

    final InputScreen currentSlot() {
        // This is the same object as current once phase 17 has run.
        return this.roster[safeIndex(this.selected)];
    }

    final void drawScores(Graphics g, int y) {
        // Called with 107: a rule at y 108, then six rows from y 109 whose left edge steps right
        // by one per row, and the points right-aligned at x 125.
        y++;
        g.setClip(0, 0, 128, 128);
        g.setColor(6494464);
        g.fillRect(0, y, 128, 1);
        ++y;

        for (int i = 0; i < 6; ++i)
            g.fillRect(128 - 42 + i, y + i, 42 - i, 1);

        App.instance.glyphFont.drawStringAligned(g, instance.pointsText, 128 - 3, y, 1, 0, 2);

        if (this.secondaryTarget != null) {
            g.setClip(0, 0, 128, 128);
            g.setColor(0);
            g.fillRect(0, 105, 128, 2);

            g.setColor(16711680);

            // The bar spans up to 124 pixels in proportion to health; for example 15 of 30 health
            // draws 62 pixels at y 106.
            if (this.secondaryTarget.maxHealth > 0) {
                g.setColor(16711680);
                g.fillRect(2, 106, this.secondaryTarget.health * (128 - 4) / this.secondaryTarget.maxHealth, 1);
            }

            App.instance.glyphFont.drawStringAligned(g, this.secondaryTarget.name, 2, 110, 1, 0, 0);
        }
    }

    /**
     * Called with baseY 12. It draws the name banner (rows 12 to 19, widening by one per row), the
     * stat panel from j = 23, the combo panel, and the health and energy bars with tick marks. It
     * also draws the primary target's bar and name while flashCountdown lasts.
     */
    final void drawHud(Graphics g, int baseY) {
        g.setClip(0, 0, 128, 128);

        g.setColor(14567936);
        for (int i = 0; i < 8; ++i)
            g.fillRect(0, baseY + i, 58 + i, 1);
        g.fillRect(0, baseY + 8, 128, 1);

        g.setColor(16755968);
        g.fillRect(2, baseY + 2, 3, 5);

        g.setColor(16777215);
        App.instance.glyphFont.drawString(g, this.current.name, 7, baseY + 2, 1);

        g.setClip(0, 0, 128, 128);
        g.setColor(6494464);
        g.fillRect(0, baseY + 10, 128, 1);
        int j = baseY + 11;
        for (int i = 0; i < 8; ++i)
            g.fillRect(0, j + i, 128 - 39 - i, 1);

        g.setColor(0);
        for (int i = 0; i < 7; ++i)
            g.fillRect(2, j + i, 128 - 44 - i, 1);

        // The combo panel and text appear only while the combo is positive.
        if (GameState.combo > 0) {
            g.setColor(14567936);
            for (int i = 0; i < 7; ++i)
                g.fillRect(128 - 39 - i, baseY + 12 + i, 45 - (6 - i), 1);
            App.instance.glyphFont.drawStringAligned(g, Text.get(1) + this.comboText, 128 - 4, 25, 1,
                    (Text.get(1) + this.comboText).length(), 2);
        }

        g.setClip(0, 0, 128, 128);
        g.setColor(0);
        g.fillRect(0, j - 2, 128, 1);

        if (this.current.active) {
            if (this.current.maxHealth > 0) {
                // Health scales to 80 pixels (50 of 100 gives 40), with a shadow row one pixel
                // shorter, clamped at 0.
                int i = this.current.health * 80 / this.current.maxHealth;
                int shadowWidth = i - 1 < 0 ? 0 : i - 1;

                g.setColor(16773020);
                g.fillRect(3, baseY + 12, i, 1);

                g.setColor(14064640);
                g.fillRect(3, baseY + 12 + 1, shadowWidth, 1);
            }

            if (this.current.maxEnergy > 0) {
                // Energy scales to 77 pixels in the same way at y baseY + 15.
                int i = this.current.energy * 77 / this.current.maxEnergy;
                int shadowWidth = i - 1 < 0 ? 0 : i - 1;

                g.setColor(4911103);
                g.fillRect(3, baseY + 15, i, 1);

                g.setColor(44477);
                g.fillRect(3, baseY + 15 + 1, shadowWidth, 1);
            }
        }

        g.setColor(0);
        // Nine one-pixel marks, 9 apart from x 11, cut the shadow rows of both bars into segments.
        for (int i = 0; i < 9; ++i) {
            g.fillRect(3 + 8 + i * 9, baseY + 12 + 1, 1, 1);
            g.fillRect(3 + 8 + i * 9, baseY + 15 + 1, 1, 1);
        }

        // Hall stages skip this bar. flashCountdown drops each paint, so the bar lasts 7 paints
        // after setPrimaryTarget.
        if (this.primaryTarget != null && (this.level + 1) % 4 != 0 && this.flashCountdown > 0) {
            --this.flashCountdown;

            // A defeated target blinks before its bar disappears
            if (this.primaryTarget.health > 0 || this.flashCountdown % 2 == 0) {
                g.setClip(0, 0, 128, 128);
                g.setColor(0);
                g.fillRect(0, 32, 45, 10 + 1);

                if (this.primaryTarget.maxHealth > 0) {
                    // Scaled to 41 pixels at y 33, with the name at y 37.
                    int i = this.primaryTarget.health * 41 / this.primaryTarget.maxHealth;

                    g.setColor(16711680);
                    g.fillRect(3, baseY + 21, i, 1);
                }

                App.instance.glyphFont.drawString(g, this.primaryTarget.name, 3, baseY + 23 + 2, 1);
            }
        }
    }

    /**
     * y is not read. The message stays for messageTimer paints, 5 after showMessage.
     */
    final void drawMessage(Graphics g, int y) {
        if (messageTimer > 0) {
            App.instance.glyphFont.drawStringAligned(g, message, 3, 43, 1, message.length(), 0);
            if (--messageTimer < 0) {
                messageTimer = 0;
            }
        }
    }

    final void drawWorld(Graphics g, int offsetY) {
        int count, i, j;

        // Every translate here must be undone by the opposite translate at the end, or later HUD
        // drawing would be shifted.
        g.translate(-this.scrollX, offsetY);

        drawBackground(g, this.scrollX, this.scrollX + 128);

        count = this.entities.size();

        // Frame updates for all entities run before any tick, so each tick sees the same frame
        // state.
        for (i = 0; i < count; ++i)
            ((Character) this.entities.elementAt(i)).updateFrame();
        for (i = 0; i < count; ++i)
            ((Character) this.entities.elementAt(i)).onTick();

        // The size is read again after ticking and after the first paint pass, so entities added
        // in between are included.
        count = this.entities.size();

        for (i = 0; i < count; ++i)
            ((Character) this.entities.elementAt(i)).paint(g, 0);

        count = this.entities.size();

        // Sort by depth so that nearer sprites are drawn last
        for (i = 0; i < count; ++i) {
            for (j = i + 1; j < count; ++j) {
                AnimatedSprite obj1 = (AnimatedSprite) this.entities.elementAt(i);
                AnimatedSprite obj2 = (AnimatedSprite) this.entities.elementAt(j);

                if (obj1.posY > obj2.posY) {
                    this.entities.setElementAt(obj2, i);
                    this.entities.setElementAt(obj1, j);
                }
            }
        }

        this.activeCount = 0;
        this.knockedOutCount = 0;

        // i advances only when the entity stays, because removal shifts the next one into slot i.
        // The element is fetched again after advance before its active flag is read.
        for (i = 0; i < this.entities.size(); ) {
            Character obj = (Character) this.entities.elementAt(i);
            obj.paint(g);
            obj.advance();
            obj = (Character) this.entities.elementAt(i);

            if (!obj.active) {
                removeEntity(i);

                if (obj.isEnemy)
                    ++this.knockedOutCount;
                continue;
            }
            ++i;

            if (obj.isEnemy)
                ++this.activeCount;
        }

        g.translate(this.scrollX, -offsetY);

        // Exactly two enemies dropped in one pass give Text 2 and 100 points; three or more give
        // Text 3 and 300; one gives nothing.
        if (this.knockedOutCount == 2) {
            showMessage(Text.get(2), 100);
            return;
        }
        if (this.knockedOutCount >= 3) {
            showMessage(Text.get(3), 300);
        }
    }

    final void showMessage(String s, int points) {
        this.message = s;
        // Points are added at once, and pointsText is rebuilt to match.
        GameState.points += points;
        this.messageTimer = 5;
        instance.refreshScores();
    }

    final void paint(Graphics g) {
        if (this.ending) {
            g.setClip(0, 0, 128, 128);
            g.setColor(0);
            // The band grows one row per side each paint up to 33; the full-screen fill after it
            // then covers the view before the ending text is drawn.
            int i = this.fadeStep < 33 ? this.fadeStep : 33;
            g.fillRect(0, 67 - i, 128, i + i);

            g.setColor(0);
            g.fillRect(128 - 34, 128 - 9, 31, 5);

            g.setClip(0, 0, 128, 128);
            g.setColor(0);
            g.fillRect(0, 0, 128, 128);

            // Text 67 is split at LINE_SEPARATOR starting from (8, 10); Text 60 sits at the bottom
            // left.
            App.instance.glyphFont.drawStringUntil(g, Text.get(67), LINE_SEPARATOR, 128 - 120, 10, 1, 1, 0);
            App.instance.glyphFont.drawStringAligned(g, Text.get(60), 0, 128 - 7, 1, 0, 0);
            ++this.fadeStep;
            return;
        }

        switch (this.state) {
            case 1:
                if (this.comboTimer > 0) {
                    --this.comboTimer;
                    if (this.comboTimer == 0) {
                        GameState.combo = 0;
                        instance.refreshScores();
                    }
                }

                // The world is drawn 20 pixels down, so the 49 to 87 playfield appears at y 69 to
                // 107, between the black top and bottom bars.
                drawWorld(g, 20);

                // The label shows while introTimer runs from 0 to 9; the tenth increment makes it
                // 10, which starts the characters and sets -1 so this block stops.
                if (this.introTimer != -1 && this.introTimer++ < 10) {
                    drawStatus(g);
                    if (this.introTimer == 10) {
                        Character.setRunning(true);
                        this.introTimer = -1;
                    }
                }

                g.setClip(0, 0, 128, 128);
                g.setColor(0);
                g.fillRect(0, 0, 128, 24);
                g.fillRect(0, 107, 128, 20);

                drawHud(g, 12);
                drawScores(g, 107);
                drawMessage(g, 20);

                if (this.gameOverTimer > 0) {
                    g.setClip(0, 0, 128, 128);
                    g.setColor(0);

                    // The band grows to 7 rows each side, 14 tall around y 67, and the text
                    // appears once it is full.
                    int band = this.gameOverTimer < 7 ? this.gameOverTimer : 7;
                    g.fillRect(0, 67 - band, 128, band + band);

                    if (band == 7) {
                        App.instance.glyphFont.drawStringAligned(g, Text.get(12), 64, 64, 1, 0, 1);
                    }

                    // The score is added once at 40; from then on every paint switches screens, to
                    // the score table when highlightIndex is at most 4 and otherwise to the title
                    // menu.
                    if (this.gameOverTimer >= 40) {
                        if (this.gameOverTimer == 40) {
                            App.instance.scoreTable.addScore(Integer.parseInt(this.pointsText));
                        }
                        if (App.instance.scoreTable.highlightIndex <= 4) {
                            App.instance.setScreen(App.instance.scoreTable);
                        } else {
                            App.instance.scoreTable.highlightIndex = 0;
                            App.instance.setScreen(App.instance.titleMenu);
                        }
                    }

                    ++this.gameOverTimer;
                    return;
                }

                // Stage is cleared once the player is alive and no enemy is left
                if (this.fadeStep == 0 && this.current.active && this.activeCount == 0) {
                    this.fadeStep = 1;
                }

                // fadeStep counts 1 to 8, so the stage changes on the eighth paint after clearing.
                // Level 15 goes to the ending instead of the next stage.
                if (this.fadeStep > 0) {
                    if (this.fadeStep > 7 && this.level != 15) {
                        clearAndRestart();
                        return;
                    }
                    if (this.fadeStep > 7 && this.level == 15) {
                        this.ending = true;
                        return;
                    }
                    ++this.fadeStep;
                }
                break;
            case 2:
                App.instance.fillBackground(g, 0);
                // Any exception returns before phase++, so a failed step is retried on the next
                // paint. Phases 0 to 9 do no loading work.
                try {
                    switch (this.phase) {
                        case 10:
                            AnimatedSprite.pauseAll();
                            // On later runs the effects and roster steps are skipped by jumping to
                            // 17; the roster setup in case 17 is then passed over too, because
                            // phase moves past 17 in the same paint.
                            if (this.firstRun) {
                                this.effects.load();
                                break;
                            }
                            this.phase = 17;
                            break;
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15: {
                            // Roster slots load one per paint from 11. With one slot, phase 12
                            // jumps to 15 and the increment gives 16, which falls through into 17.
                            int index = this.phase - 11;
                            if (index >= this.roster.length) {
                                this.phase = 15;
                                break;
                            }
                            this.roster[index].loadFrames();
                            break;
                        }
                        case 16:
                            this.phase = 17;
                        case 17:
                            for (int index = 0; index < this.roster.length; index++) {
                                this.roster[index].setup();
                            }
                            this.entities.removeAllElements();
                            this.current = this.roster[this.selected];
                            addEntity(this.current);
                            break;
                        case 33:
                            AnimatedSprite.resumeAll();
                            startLevel(true);
                            // The first stage of each world (level 0, 4, 8 or 12) refills the
                            // player; hall stages are not saved.
                            if ((this.level + 1) % 4 == 1) {
                                instance.current.refill();
                                instance.currentSlot().refill();
                            }
                            if ((this.level + 1) % 4 != 0) {
                                saveGame();
                            }
                            this.state = 1;
                            this.firstRun = false;
                            break;
                        default:
                            break;
                    }
                    // Load only the enemy types used by this stage
                    if (this.phase > 9 && this.phase < 33 && this.phase > 16) {
                        int mask = enemyMask();
                        while (this.phase - 17 < this.enemyTemplates.length) {
                            int type = this.phase - 17;
                            if ((mask & 1 << type) != 0) {
                                this.enemyTemplates[type].load(type);
                                break;
                            }
                            this.phase++;
                        }
                    }
                    // Progress runs over 22 steps from phase 10 on the first run, or over 16 from
                    // phase 17 afterwards.
                    if (this.phase < 33) {
                        if (this.firstRun) {
                            GraphicsUtil.drawProgressBar(g, 64, this.phase - 10, 22);
                        } else {
                            GraphicsUtil.drawProgressBar(g, 64, this.phase - 17, 16);
                        }
                    }
                    this.phase++;
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                App.instance.fillBackground(g, 0);
                try {
                    // Lines appear one after another as phase passes 8, 9 and 11, with a 200 ms
                    // pause after each; the prompt blinks on odd phases above 12, which is also
                    // when keys are accepted.
                    if (this.phase > 8) {
                        App.instance.glyphFont.drawString(g, Text.get(4), 3, 31, 1);
                        App.instance.glyphFont.drawStringAligned(g, String.valueOf(GameState.points), 125, 31, 1, 0, 2);
                        App.instance.sleep(200L);
                    }
                    if (this.phase > 9) {
                        int bonusWidth = App.instance.glyphFont.drawString(g, Text.get(5), 3, 39, 1);
                        App.instance.glyphFont.drawString(g, "x 2000", bonusWidth + 3, 39, 1);
                        App.instance.glyphFont.drawStringAligned(g, String.valueOf(GameState.bonus * 2000), 125, 39, 1,
                                String.valueOf(GameState.bonus * 2000).length(), 2);
                        int healthWidth = App.instance.glyphFont.drawString(g, Text.get(6), 3, 47, 1);
                        App.instance.glyphFont.drawString(g, "x 10", healthWidth + 3, 47, 1);
                        App.instance.glyphFont.drawStringAligned(g, String.valueOf(this.current.health * 10), 125, 47, 1, 0, 2);
                        int energyWidth = App.instance.glyphFont.drawString(g, Text.get(7), 3, 55, 1);
                        App.instance.glyphFont.drawString(g, "x 20", energyWidth + 3, 55, 1);
                        App.instance.glyphFont.drawStringAligned(g, String.valueOf(this.current.energy * 20), 125, 55, 1, 0, 2);
                        App.instance.sleep(200L);
                    }
                    if (this.phase > 11) {
                        g.setClip(0, 0, 128, 128);
                        g.setColor(6494464);
                        GraphicsUtil.drawFrame(g, 1, 68, 126, 11);
                        App.instance.glyphFont.drawString(g, Text.get(8), 3, 71, 1);
                        // The total matches what keyPressed adds. For example 5000 points, bonus
                        // 2, health 40 and energy 15 give 5000 + 4000 + 400 + 300 = 9700.
                        App.instance.glyphFont.drawStringAligned(g, String.valueOf(GameState.points + GameState.bonus * 2000
                                + this.current.health * 10 + this.current.energy * 20), 125, 71, 1, 0, 2);
                        App.instance.sleep(200L);
                    }
                    if (this.phase > 12 && this.phase % 2 == 1) {
                        App.instance.glyphFont.drawStringAligned(g, Text.get(9), 64, 86, 1, 0, 1);
                    }
                    this.phase++;
                    return;
                } catch (Exception e) {
                    return;
                }
            case 4: {
                g.setClip(0, 0, 128, 128);
                int wipe = 0;
                // wipe runs from 75 to 425 over phases 0 to 5, then shrinks from 425 at phase 22
                // by 70 per paint, reaching 75 at 27.
                if (this.phase <= 5) {
                    wipe = 75 + this.phase * 70;
                } else if (this.phase >= 22) {
                    wipe = 425 - (this.phase - 22) * 70;
                }
                try {
                    switch (this.phase) {
                        case 5:
                            // Sprites pause once the view is fully covered and resume at 23, when
                            // the next stage is set up; play starts at 29.
                            AnimatedSprite.pauseAll();
                            break;
                        case 23:
                            if ((this.level + 1) % 4 != 0) {
                                saveGame();
                            }
                            AnimatedSprite.resumeAll();
                            startLevel(true);
                            break;
                        case 29:
                            this.state = 1;
                            break;
                        default:
                            break;
                    }
                    if (this.phase > 5 && this.phase < 23) {
                        g.setClip(0, 0, 128, 128);
                        g.setColor(0);
                        g.fillRect(0, 20, 128, 91);
                    } else {
                        if (this.phase >= 22) {
                            drawWorld(g, 20);
                        }
                        g.setClip(0, 0, 128, 128);
                        g.setColor(0);
                        // Staggered black rows sliding across the view
                        int rowY = 18;
                        // Each 20-pixel row starts 20 pixels further left than the row above, with
                        // its left end clamped at 0. With wipe 75 the first row covers x -53 to 74
                        // and leaves the right side showing.
                        int rowX = wipe;
                        while (rowY < 107) {
                            int left = rowX - 128;
                            if (left > 0) {
                                left = 0;
                            }
                            g.fillRect(left, rowY, 128, 20);
                            rowY += 10;
                            rowX -= 20;
                        }
                    }
                    // Templates load one per paint as type phase - 7, skipping types whose
                    // enemyMask bit is clear, with a progress bar over 16 steps.
                    if (this.phase > 6 && this.phase < 23) {
                        int mask = enemyMask();
                        while (this.phase - 7 < this.enemyTemplates.length) {
                            int type = this.phase - 7;
                            if ((mask & 1 << type) != 0) {
                                this.enemyTemplates[type].load(type);
                                break;
                            }
                            this.phase++;
                        }
                        GraphicsUtil.drawProgressBar(g, 61, this.phase - 6, 16);
                    }
                    g.setClip(0, 0, 128, 128);
                    g.setColor(0);
                    g.fillRect(0, 0, 128, 20);
                    g.fillRect(0, 107, 128, 20);
                    this.phase++;
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            default:
                break;
        }
    }

    final void keyPressed(int key) {
        if (this.ending) {
            // Leaving the ending runs clearAndRestart, which takes level to 16 and shows the final
            // results.
            if (key == Canvas.KEY_STAR || key == -6) {
                this.ending = false;
                clearAndRestart();
            }
            return;
        }
        switch (this.state) {
            case 1:
                if (App.instance.isMenuKey(key)) {
                    App.instance.setScreen(instance.pauseMenu);
                    return;
                }
                // Input reaches the player only while it is active and characters are running, so
                // keys during the stage intro are ignored.
                if (this.current.active && Character.running) {
                    this.current.keyPressed(key);
                }
                // With App.instance.cheatMode on, the 1 key adds 500 energy.
                if (key == Canvas.KEY_NUM1 && App.instance.cheatMode) {
                    this.current.addEnergy(500);
                }
                break;
            case 3:
                // Keys are taken only once the prompt phase (above 12) is reached; phase is reset
                // first so the next state starts from 0.
                if (this.phase > 12) {
                    this.phase = 0;
                    GameState.points = GameState.points + GameState.bonus * 2000 + this.current.health * 10
                            + this.current.energy * 20;
                    GameState.bonus = 0;
                    refreshScores();
                    if (this.level == 16) {
                        clearLevel();
                        releasePlayer();
                        App.instance.scoreTable.addScore(GameState.points);
                        try {
                            // Deletes the record store named xms0; a failure, such as the store
                            // not existing, is ignored.
                            RecordStore.deleteRecordStore("xms0");
                        } catch (Exception e) {
                        }
                        // Only an index from 0 to 4 opens the score table; otherwise it is reset
                        // to -1 and the title menu is shown.
                        if (App.instance.scoreTable.highlightIndex <= 4 && App.instance.scoreTable.highlightIndex > -1) {
                            App.instance.setScreen(App.instance.scoreTable);
                            return;
                        }
                        App.instance.scoreTable.highlightIndex = -1;
                        App.instance.setScreen(App.instance.titleMenu);
                        return;
                    }
                    // The next stage loads from phase 0; on later runs that path loads only the
                    // enemy templates.
                    this.state = 2;
                    return;
                }
                break;
            default:
                break;
        }
    }

    final void keyReleased(int key) {
        switch (this.state) {
            case 1:
                // Releases are forwarded under the same conditions as presses.
                if (current.active && Character.running) {
                    this.current.keyReleased(key);
                }
                break;
            default:
                break;
        }
    }

    final void clipToView(Graphics g) {
        // Clips to a 128 by 128 view starting at scrollX.
        g.setClip(this.scrollX, 0, 128, 128);
    }

    final void startGameOver() {
        // Any value above 0 makes play paint run the game-over band from its first step.
        this.gameOverTimer = 1;
    }

    final void init(int levelIndex) {
        // setLevel and canPlace both return true, so this only sets level.
        if (setLevel(levelIndex)) {
            if (canPlace(levelIndex)) {
                return;
            }
        }
    }
}
