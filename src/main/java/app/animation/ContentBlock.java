/*
 * Composable wrapper that provides a content colour, that colour's alpha and a text appearance to
 * the captured content lambda. The colour is read from stateHolder each time the body runs, so a
 * change to that cell shows up on the next recomposition.
 */
package app.animation;

import app.base.UnitValue;

import app.color.ColorValue;

import app.compose.Lambdas;

import app.functions.ThreeArgFunction;

import app.internal.ArityLambda;

import app.navigation.lambda.Composer;

import app.navigation.lambda.ProvidedEntry;

import app.navigation.lambda.StateCell;

import app.navigation.lambda.StateFactory;

import app.render.ContentLambda;

import app.text.TextAppearance;

public final class ContentBlock extends ArityLambda implements ThreeArgFunction {
    public final StateCell stateHolder;
    public final TextAppearance theme;
    public final ThreeArgFunction content;

    public ContentBlock(StateCell stateHolder, TextAppearance theme, ThreeArgFunction content) {
        super(3);
        this.stateHolder = stateHolder;
        this.theme = theme;
        this.content = content;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Composer composer = (Composer)second;
        int changedFlags = ((Number)third).intValue();
        // If changedFlags has no bits set under mask 6, the composer is asked whether first
        // changed: changedInstance is used when bit 8 is set, and changed otherwise. The answer
        // adds 4 for changed or 2 for unchanged. The body is skipped only when the combined flags
        // masked by 19 equal 18 and the composer can skip.
        if ((((changedFlags & 6) == 0 ? changedFlags | (((changedFlags & 8) == 0 ? composer.changed(first) : composer.changedInstance(first)) ? 4 : 2) : changedFlags) & 19) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            long colorValue = ((ColorValue)stateHolder.getValue()).value;

            // All three locals are provided together. The alpha is taken from the same colour, so
            // colour and alpha always agree.
            ProvidedEntry[] elements = new ProvidedEntry[]{
                    ContentColorLocal.LOCAL.provides(new ColorValue(colorValue)),
                    ContentAlphaLocal.LOCAL.provides(ColorValue.alphaOf(colorValue)),
                    TextStyleLocal.LOCAL.provides(theme)
            };

            ThreeArgFunction content = this.content;

            // first is passed into ContentLambda, so the content receives the same argument this
            // block received.
            StateFactory.provide(elements, Lambdas.composable(-482192299, new ContentLambda(6, content, first), composer), composer, 56);
        }
        return UnitValue.INSTANCE;
    }
}
