/*
 * Builds a Wear OS tile listing followed friends and what they are playing, plus an accent-colored
 * Open button. buildTile drives it all: it reads the stored token, fetches the accent colors and
 * the friend list, and picks one of four feeds (signed out, unreachable, no friends, or friend
 * rows). It then wraps the feed in a tappable box, assembles the button property by property, and
 * places both using insets that depend on screen shape. buildText and buildLaunchAction are the
 * shared helpers for single-line labels and MainActivity launch clicks. Each proto property set is
 * paired with a fingerprint update on the same node, so the two must change together.
 */
package tech.teltario.draberen.wear;

import android.content.SharedPreferences;

import androidx.wear.protolayout.protobuf.ByteString;
import androidx.wear.protolayout.protobuf.ByteStrings;
import androidx.wear.protolayout.protobuf.MessageBuilder;

import builders.ContainerBuilder;

import buttonmodel.ButtonModel;

import buttons.ButtonMetrics;
import buttons.ButtonSpec;
import buttons.TextBuilder;


import colors.ColorPair;



import app.draberen.Accent;
import app.draberen.AccentPrefs;
import app.draberen.ApiException;
import app.draberen.ChainedComparator;
import app.draberen.NowPlaying;
import app.draberen.PlayingFirstComparator;
import data.SharingApiClientKt;


import fingerprint.NodeFingerprint;

import format.TimeFormat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;


import layout.BoxNode;
import layout.ContainerSize;
import layout.DpValue;
import layout.LayoutFactory;
import layout.LayoutNode;
import layout.RequestContext;
import layout.RowNode;
import layout.TextNode;
import layout.WrapSize;

import proto.ActionMsg;
import proto.AndroidActivityMsg;
import proto.BackgroundMsg;
import proto.BoxMsg;
import proto.BoxMsgBuilder;
import proto.ClickableMsg;
import proto.ColorMsg;
import proto.ColumnMsg;
import proto.ColumnMsgBuilder;
import proto.ContainerDimensionMsg;
import proto.CornerMsg;
import proto.DeviceParamsMsg;
import proto.DpMsg;
import proto.ElementMetadataMsg;
import app.layout.ElementModifiers;
import proto.HorizontalAlignMsg;
import proto.HorizontalAlignValue;
import proto.LaunchActionMsg;
import proto.LayoutElementMsg;
import proto.PaddingMsg;
import proto.PaddingMsgBuilder;
import proto.RowMsg;
import proto.RowMsgBuilder;
import proto.SemanticsMsg;
import proto.SpacerDimensionMsg;
import proto.SpacerMsg;
import proto.SpacerMsgBuilder;
import proto.StringMsg;
import proto.VerticalAlignMsg;
import proto.VerticalAlignValue;
import proto.WrappedDimensionMsg;



import styles.Styles;

import tile.SpacerSizes;
import tile.TileLayout;

import tiles.TileServiceBase;

public final class FriendsTileService extends TileServiceBase {
    public static final int STABILITY = 0;
    /**
     * Service-wide coroutine scope: built once in the constructor and cancelled in onDestroy, so
     * any work launched in it is bound to the service's lifetime.
     */
    public final CoroutineScope scope;

    public FriendsTileService() {
        // A supervisor job lets one failing child fail without cancelling its siblings or the
        // scope itself; the IO dispatcher is combined with it to form the scope's context.
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
    }

    /**
     * Static and takes the service explicitly, because it needs the service as a Context for
     * preferences, text builders and the package name. Both remote calls (accent, then friends)
     * run in sequence on the calling thread before any layout is built, and their failures are
     * turned into fallback rows rather than thrown.
     */
    public static final TileLayout buildTile(FriendsTileService service, RequestContext request) {
        DeviceParamsMsg device = (DeviceParamsMsg) request.deviceParams;
        AccentPrefs accentPrefs = new AccentPrefs(service);
        SharedPreferences prefs = accentPrefs.prefs;
        // A null token means signed out; it decides both whether the accent is fetched and which
        // feed is shown.
        String token = prefs.getString("token", null);

        // Accent colors come from the server when signed in, else from the stored ones
        Accent accent;
        if (token != null) {
            Object accentOrFailure;
            try {
                accentOrFailure = Styles.fetchAccent(accentPrefs, token);
            } catch (Throwable th) {
                accentOrFailure = ResultKt.createFailure(th);
            }
            // Any throwable from the fetch has been wrapped as a Failure, so a network or parse
            // error falls through to the stored accent. The tile is still drawn with some colors
            // even when offline.
            accent = (Accent) (accentOrFailure instanceof Result.Failure ? null : accentOrFailure);
            if (accent == null) {
                accent = accentPrefs.loadAccent();
            }
        } else {
            accent = accentPrefs.loadAccent();
        }

        Pair feedForRow;
        if (token == null) {
            // Signed out: no friend fetch is attempted, and the title is the app name instead of
            // "Friends".
            List rows = CollectionsKt.listOf(service.buildText(10, -4934960, "Open the app to sign in"));
            feedForRow = new Pair("draberen", rows);
        } else {
            Object friendsOrFailure;
            try {
                // The stored userId may be null here. The value is passed through as is, and any
                // exception it causes is caught below like any other failure.
                ArrayList rawFriends = SharingApiClientKt.fetchFriends(token, prefs.getString("userId", null));
                PlayingFirstComparator playingFirst = new PlayingFirstComparator();
                // Sorting happens inside the try, so a comparator failure also becomes a Failure
                // and yields the "Can't reach" row.
                friendsOrFailure = CollectionsKt.sortedWith(rawFriends, new ChainedComparator(playingFirst, 0));
            } catch (Throwable th) {
                friendsOrFailure = ResultKt.createFailure(th);
            }

            // An expired session signs the user out
            Throwable exception = friendsOrFailure instanceof Result.Failure
                    ? ((Result.Failure) friendsOrFailure).exception : null;
            // Only an ApiException with code 401 signs out. Other errors leave the stored token in
            // place, so the next build simply retries.
            if (exception != null && exception instanceof ApiException && ((ApiException) exception).code == 401) {
                // clear() removes every stored preference, token and userId included, so the next
                // build takes the signed-out branch. This build still continues below and shows
                // "Can't reach draberen", because friendsOrFailure is a Failure.
                prefs.edit().clear().apply();
            }

            // Failure is checked before emptiness, so an error never shows as "Follow friends in
            // the app".
            List friends = (List) (friendsOrFailure instanceof Result.Failure ? null : friendsOrFailure);
            if (friends == null) {
                List rows = CollectionsKt.listOf(service.buildText(10, -4934960, "Can't reach draberen"));
                feedForRow = new Pair("Friends", rows);
            } else if (friends.isEmpty()) {
                List rows = CollectionsKt.listOf(service.buildText(10, -4934960, "Follow friends in the app"));
                feedForRow = new Pair("Friends", rows);
            } else {
                // Collects the friends whose playing flag is set, keeping the sorted order. The
                // pick below depends on whether this list is empty.
                ArrayList playing = new ArrayList<>();
                Iterator iterator = friends.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (((NowPlaying) item).playing) {
                        playing.add(item);
                    }
                }

                // Show up to three friends who are playing, else the first two friends
                List pick = !playing.isEmpty() ? playing : friends;
                // Example: with five friends of whom one is playing, one row is shown under
                // "Listening now". With five friends and none playing, the first two of the sorted
                // list are shown under "Nobody's playing". take copes with lists shorter than the
                // count.
                Iterable shown = CollectionsKt.take(pick, playing.isEmpty() ? 2 : 3);
                String title = playing.isEmpty() ? "Nobody's playing" : "Listening now";
                ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shown, 10));
                for (NowPlaying friend : (Iterable<NowPlaying>) shown) {
                    ContainerBuilder column = new ContainerBuilder(20);
                    column.setWidth(LayoutFactory.expand);
                    column.setHorizontalAlignment(2);
                    String name = friend.name;
                    String meta;
                    // Playing friends get a dot after the name and a different color. Others get a
                    // relative time built from updatedAt, joined with a middle dot.
                    if (friend.playing) {
                        meta = name.concat(" \u25cf");
                    } else {
                        meta = name + " \u00b7 " + TimeFormat.relative(friend.updatedAt);
                    }
                    column.addContent(service.buildText(11, friend.playing ? -13315175 : -4934960, meta));
                    // The second line of each row is title and artist in white (-1). Like every
                    // buildText label, it is cut to one line.
                    column.addContent(service.buildText(10, -1, friend.title + " \u00b7 " + friend.artist));
                    // Each friend becomes one centred, full-width column of two lines. The rows
                    // are stacked later by the feed column.
                    rows.add(column.buildColumn());
                }
                feedForRow = new Pair(title, rows);
            }
        }

        String feedTitle = (String) feedForRow.getFirst();
        Iterable feedRows = (List) feedForRow.getSecond();

        // Rows stacked in a column with a small gap between them
        ContainerBuilder feedColumn = new ContainerBuilder(20);
        feedColumn.setWidth(LayoutFactory.expand);
        feedColumn.setHorizontalAlignment(2);
        // The index only decides where spacers go, so the first row gets no gap above it.
        int index = 0;
        for (Object item : feedRows) {
            int nextIndex = index + 1;
            // Guards the index against int overflow, for a feed with more than Integer.MAX_VALUE
            // items.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            LayoutNode row = (LayoutNode) item;
            // A 6 dp spacer goes before every row except the first. Three rows give five children:
            // row, gap, row, gap, row.
            if (index > 0) {
                ContainerBuilder gap = new ContainerBuilder(23);
                gap.setSpacerHeight(LayoutFactory.dp(6.0F));
                feedColumn.addContent(gap.buildSpacer());
            }
            feedColumn.addContent(row);
            index = nextIndex;
        }

        TextNode titleText = service.buildText(10, accent.color, feedTitle);
        // Flag byte built up as parts are added: 16|2 here, then |8 after the list box, then |1
        // after the button, for 27. It ends up in byte 3 of the root metadata.
        byte tagByte = (byte) (16 | 2);

        // Box around the feed that opens the friends list when tapped
        MessageBuilder listBoxBuilder = BoxMsg.newBuilder();
        // The list box is built straight on the proto builder. Each property set on it is followed
        // by a recordPropertyUpdate on the same fingerprint, so the fingerprint tracks exactly
        // what was set.
        NodeFingerprint listBoxFingerprint = new NodeFingerprint(-2113485818);
        ContainerSize expand = LayoutFactory.expand;
        ContainerDimensionMsg expandProto = expand.toContainerDimensionProto();
        listBoxBuilder.copyOnWrite();
        BoxMsg.setWidth((BoxMsg) listBoxBuilder.instance, expandProto);
        NodeFingerprint expandFingerprint = expand.getFingerprint();
        listBoxFingerprint.recordPropertyUpdate(3, expandFingerprint.aggregateValueAsInt());
        MessageBuilder listModifiersBuilder = ElementModifiers.newBuilder();
        // The whole feed area is one click target whose id is "open-list". It launches the same
        // activity as the Open button, with a different id.
        ContainerBuilder openListClickable = service.buildLaunchAction("open-list");
        ClickableMsg openListClickableProto = (ClickableMsg) openListClickable.payload;
        listModifiersBuilder.copyOnWrite();
        ElementModifiers.setClickable((ElementModifiers) listModifiersBuilder.instance, openListClickableProto);
        NodeFingerprint openListFingerprint = (NodeFingerprint) openListClickable.fingerprint;
        int openListHash = openListFingerprint.aggregateValueAsInt();
        ElementModifiers listModifiers = (ElementModifiers) listModifiersBuilder.build();
        listBoxBuilder.copyOnWrite();
        BoxMsg.setModifiers((BoxMsg) listBoxBuilder.instance, listModifiers);
        // The clickable's hash goes into the fingerprint under the modifiers property slot. The
        // box's own width was recorded separately above.
        listBoxFingerprint.recordPropertyUpdate(6, (openListHash - 1758570820) * 31);
        LayoutNode feedNode = feedColumn.buildColumn();
        LayoutElementMsg feedProto = feedNode.toProto();
        listBoxBuilder.copyOnWrite();
        // The feed column is built here, and its fingerprint is added as a child of the box right
        // below. Proto content and fingerprint children stay in the same order.
        BoxMsg.addContents((BoxMsg) listBoxBuilder.instance, feedProto);
        NodeFingerprint feedFingerprint = feedNode.getFingerprint();
        listBoxFingerprint.addChildNode(feedFingerprint);
        BoxNode listBox = new BoxNode((BoxMsg) listBoxBuilder.build(), listBoxFingerprint);
        // Marks that the list box has been added.
        byte tagByte2 = (byte) (tagByte | 8);

        // "Open" button in the accent colors
        ContainerBuilder openClickable = service.buildLaunchAction("open");
        DpValue smallSize = ButtonMetrics.smallSize;
        ContainerBuilder accentColor;
        // The accent color is kept in accentColor so that it also becomes the button background
        // below. The pair supplies the background and onColor values, and colors.content later
        // becomes the label color.
        ColorPair colors = new ColorPair(accentColor = Styles.argb(accent.color), Styles.argb(accent.onColor));
        ButtonSpec button = new ButtonSpec(service, openClickable, request);
        button.colors = colors;
        ButtonModel model = button.model;
        model.backgroundColor = accentColor;
        ContainerBuilder openDescription = Styles.stringProp("Open");
        WrapSize wrap = LayoutFactory.wrap;
        model.width = wrap;
        // The height set here sets the corner radius and the tap-target minimum below, so changing
        // it changes both.
        model.height = ButtonMetrics.defaultHeight;
        button.maxLines = 1;
        model.padding = ButtonMetrics.contentPadding;
        button.textSize = 10;
        button.italic = false;
        model.contentDescription = openDescription;
        model.horizontalAlign = 2;
        TextBuilder labelBuilder = new TextBuilder(button.context, "Open");
        labelBuilder.size = button.textSize;
        labelBuilder.color = (ContainerBuilder) button.colors.content;
        int maxLines = button.maxLines;
        // A maxLines of zero or less would fall back to two lines. Here it is 1, so the label is
        // one line.
        int lines = maxLines <= 0 ? 2 : maxLines;
        ContainerBuilder labelStyle = labelBuilder.style;
        labelStyle.setMaxLines(lines);
        labelStyle.setOverflow(2);
        labelStyle.setMultilineAlignment(1);
        labelBuilder.italic = button.italic;
        model.label = labelBuilder.build();

        // Button modifiers: clickable, padding, rounded background and semantics
        MessageBuilder buttonModifiersBuilder = ElementModifiers.newBuilder();
        ContainerBuilder buttonClickable = model.clickable;
        ClickableMsg buttonClickableProto = (ClickableMsg) buttonClickable.payload;
        buttonModifiersBuilder.copyOnWrite();
        ElementModifiers.setClickable((ElementModifiers) buttonModifiersBuilder.instance, buttonClickableProto);
        NodeFingerprint buttonClickableFingerprint = (NodeFingerprint) buttonClickable.fingerprint;
        // Each modifier contributes its field number and fingerprint to a running 31-based hash.
        // The order (clickable, padding, background, semantics) must match the order the modifiers
        // are set in.
        int clickableHash = (0 * 31 + 1) * 31 + buttonClickableFingerprint.aggregateValueAsInt();
        ContainerBuilder paddingBuilder = new ContainerBuilder(26);
        paddingBuilder.setStart(model.padding);
        paddingBuilder.setEnd(model.padding);
        ContainerBuilder padding = paddingBuilder.buildPadding();
        PaddingMsg paddingProto = (PaddingMsg) padding.payload;
        buttonModifiersBuilder.copyOnWrite();
        ElementModifiers.setPadding((ElementModifiers) buttonModifiersBuilder.instance, paddingProto);
        NodeFingerprint paddingFingerprint = (NodeFingerprint) padding.fingerprint;
        int paddingHash = (clickableHash * 31 + 3) * 31 + paddingFingerprint.aggregateValueAsInt();
        MessageBuilder backgroundBuilder = BackgroundMsg.newBuilder();
        ContainerBuilder backgroundColor = model.backgroundColor;
        ColorMsg backgroundColorProto = (ColorMsg) backgroundColor.payload;
        backgroundBuilder.copyOnWrite();
        BackgroundMsg.setColor((BackgroundMsg) backgroundBuilder.instance, backgroundColorProto);
        NodeFingerprint colorFingerprint = (NodeFingerprint) backgroundColor.fingerprint;
        int colorHash = (0 * 31 + 1) * 31 + colorFingerprint.aggregateValueAsInt();
        MessageBuilder cornerBuilder = CornerMsg.newBuilder();
        // Half the button height makes the ends fully round. For example, a 40 dp height gives a
        // 20 dp radius.
        DpValue radius = LayoutFactory.dp(model.height.proto.getValue() / 2.0F);
        if (radius.getDynamicValue() != null) {
            // The corner radius only takes a static dp value. A radius carrying a dynamic value is
            // rejected before it reaches the proto.
            throw new IllegalArgumentException("Corner.Builder.setRadius doesn't support dynamic values.");
        }
        DpMsg radiusProto = radius.proto;
        cornerBuilder.copyOnWrite();
        CornerMsg.setRadius((CornerMsg) cornerBuilder.instance, radiusProto);
        NodeFingerprint radiusFingerprint = radius.fingerprint;
        int radiusHash = radiusFingerprint.aggregateValueAsInt();
        CornerMsg corner = (CornerMsg) cornerBuilder.build();
        backgroundBuilder.copyOnWrite();
        BackgroundMsg.setCorner((BackgroundMsg) backgroundBuilder.instance, corner);
        BackgroundMsg background = (BackgroundMsg) backgroundBuilder.build();
        buttonModifiersBuilder.copyOnWrite();
        ElementModifiers.setBackground((ElementModifiers) buttonModifiersBuilder.instance, background);
        // Folds the background's color hash and radius hash into the modifiers hash after padding,
        // following the same 31-based scheme.
        int backgroundHash = (paddingHash * 31 + 5) * 31 + ((-1234051555 * 31 + ((colorHash * 31 + 2) * 31 + (radiusHash + 669582005) * 31)) * 31 + 0);
        MessageBuilder semanticsBuilder = SemanticsMsg.newBuilder();
        // contentDescription was set to "Open" above, so this fallback does not run for this
        // button. It only derives a description from the label's string form when none was given.
        if (model.contentDescription == null) {
            TextNode label = model.label;
            String description = "";
            if (label != null) {
                description = "" + model.label;
            }
            MessageBuilder descriptionBuilder = StringMsg.newBuilder();
            NodeFingerprint descriptionFingerprint = new NodeFingerprint(327834307);
            descriptionBuilder.copyOnWrite();
            StringMsg.setValue((StringMsg) descriptionBuilder.instance, description);
            descriptionFingerprint.recordPropertyUpdate(1, description.hashCode());
            // A string prop with a dynamic value but no static fallback is rejected.
            if (((StringMsg) descriptionBuilder.instance).hasDynamicValue() && !((StringMsg) descriptionBuilder.instance).hasValue()) {
                throw new IllegalStateException("Static value is missing.");
            }
            model.contentDescription = new ContainerBuilder(28, (StringMsg) descriptionBuilder.build(), descriptionFingerprint);
        }
        ContainerBuilder contentDescription = model.contentDescription;
        StringMsg descriptionProto = (StringMsg) contentDescription.payload;
        String descriptionText = descriptionProto.getValue();
        semanticsBuilder.copyOnWrite();
        // The description text is written both to the older plain-string field and to the newer
        // string-prop field.
        SemanticsMsg.setObsoleteContentDescription((SemanticsMsg) semanticsBuilder.instance, descriptionText);
        semanticsBuilder.copyOnWrite();
        SemanticsMsg.setContentDescription((SemanticsMsg) semanticsBuilder.instance, descriptionProto);
        NodeFingerprint semanticsFingerprint = (NodeFingerprint) contentDescription.fingerprint;
        int semanticsHash = semanticsFingerprint.aggregateValueAsInt();
        SemanticsMsg semantics = (SemanticsMsg) semanticsBuilder.build();
        buttonModifiersBuilder.copyOnWrite();
        ElementModifiers.setSemantics((ElementModifiers) buttonModifiersBuilder.instance, semantics);
        // Final modifiers hash, recorded on the button box with the modifiers once the content has
        // been added.
        int modifiersHash = (backgroundHash * 31 + 2) * 31 + (semanticsHash - 534372403) * 31;

        ContainerBuilder buttonBox = new ContainerBuilder(19);
        NodeFingerprint buttonBoxFingerprint = (NodeFingerprint) buttonBox.fingerprint;
        MessageBuilder buttonBoxProto = (BoxMsgBuilder) buttonBox.payload;
        buttonBox.setHeight(model.height);
        buttonBox.setWidth(model.width);
        int horizontalAlign = model.horizontalAlign;
        MessageBuilder alignBuilder = HorizontalAlignMsg.newBuilder();
        // The alignment number 2 stored on the model is turned into the enum value here. The raw
        // number is what goes into the fingerprint.
        HorizontalAlignValue alignValue = HorizontalAlignValue.forNumber(horizontalAlign);
        alignBuilder.copyOnWrite();
        HorizontalAlignMsg.setValue((HorizontalAlignMsg) alignBuilder.instance, alignValue);
        HorizontalAlignMsg align = (HorizontalAlignMsg) alignBuilder.build();
        buttonBoxProto.copyOnWrite();
        BoxMsg.setHorizontalAlignment((BoxMsg) buttonBoxProto.instance, align);
        buttonBoxFingerprint.recordPropertyUpdate(4, (horizontalAlign + 842774423) * 31);

        // Button content: the label, placed in a row after the icon when there is one
        LayoutNode buttonContent;
        // When there is no label but an icon exists, the assignment in the condition leaves the
        // icon alone as the content. Otherwise the label is wrapped in a column inside a box.
        if (model.label != null || (buttonContent = model.icon) == null) {
            ContainerBuilder labelColumn = new ContainerBuilder(20);
            labelColumn.setHorizontalAlignment(4);
            LayoutNode labelNode = model.label;
            MessageBuilder labelBoxBuilder = BoxMsg.newBuilder();
            NodeFingerprint labelBoxFingerprint = new NodeFingerprint(-2113485818);
            LayoutElementMsg labelProto = labelNode.toProto();
            labelBoxBuilder.copyOnWrite();
            BoxMsg.addContents((BoxMsg) labelBoxBuilder.instance, labelProto);
            NodeFingerprint labelFingerprint = labelNode.getFingerprint();
            labelBoxFingerprint.addChildNode(labelFingerprint);
            labelColumn.addContent(new BoxNode((BoxMsg) labelBoxBuilder.build(), labelBoxFingerprint));
            LayoutNode labelColumnNode = labelColumn.buildColumn();
            MessageBuilder wrapperBuilder = BoxMsg.newBuilder();
            NodeFingerprint wrapperFingerprint = new NodeFingerprint(-2113485818);
            LayoutElementMsg labelColumnProto = labelColumnNode.toProto();
            wrapperBuilder.copyOnWrite();
            BoxMsg.addContents((BoxMsg) wrapperBuilder.instance, labelColumnProto);
            NodeFingerprint labelColumnFingerprint = labelColumnNode.getFingerprint();
            wrapperFingerprint.addChildNode(labelColumnFingerprint);
            buttonContent = new BoxNode((BoxMsg) wrapperBuilder.build(), wrapperFingerprint);
            // With both a label and an icon, the content becomes a row: icon, a spacer iconSpacing
            // wide and as tall as the button, then the wrapped label, vertically centred.
            if (model.icon != null) {
                ContainerBuilder row = new ContainerBuilder(22);
                NodeFingerprint rowFingerprint = (NodeFingerprint) row.fingerprint;
                MessageBuilder rowProto = (RowMsgBuilder) row.payload;
                row.addContent(model.icon);
                ContainerBuilder iconGap = new ContainerBuilder(23);
                iconGap.setSpacerHeight(model.height);
                DpValue iconSpacing = model.iconSpacing;
                MessageBuilder iconGapProto = (SpacerMsgBuilder) iconGap.payload;
                SpacerDimensionMsg iconSpacingProto = iconSpacing.toSpacerDimensionProto();
                iconGapProto.copyOnWrite();
                SpacerMsg.setWidth((SpacerMsg) iconGapProto.instance, iconSpacingProto);
                NodeFingerprint iconGapFingerprint = (NodeFingerprint) iconGap.fingerprint;
                NodeFingerprint iconSpacingFingerprint = iconSpacing.fingerprint;
                iconGapFingerprint.recordPropertyUpdate(1, iconSpacingFingerprint.aggregateValueAsInt());
                row.addContent(iconGap.buildSpacer());
                row.addContent(buttonContent);
                MessageBuilder verticalAlignBuilder = VerticalAlignMsg.newBuilder();
                VerticalAlignValue verticalAlignValue = VerticalAlignValue.forNumber(2);
                verticalAlignBuilder.copyOnWrite();
                VerticalAlignMsg.setValue((VerticalAlignMsg) verticalAlignBuilder.instance, verticalAlignValue);
                VerticalAlignMsg verticalAlign = (VerticalAlignMsg) verticalAlignBuilder.build();
                rowProto.copyOnWrite();
                RowMsg.setVerticalAlignment((RowMsg) rowProto.instance, verticalAlign);
                rowFingerprint.recordPropertyUpdate(2, -85642521);
                buttonContent = new RowNode((RowMsg) rowProto.build(), rowFingerprint, 1);
            }
        }
        buttonBox.addContent(buttonContent);
        ElementModifiers buttonModifiers = (ElementModifiers) buttonModifiersBuilder.build();
        buttonBoxProto.copyOnWrite();
        BoxMsg.setModifiers((BoxMsg) buttonBoxProto.instance, buttonModifiers);
        // Modifiers are recorded last, after the content, and use modifiersHash from all four
        // modifiers.
        buttonBoxFingerprint.recordPropertyUpdate(6, (-1165106749 * 31 + modifiersHash) * 31 + 0);

        // Tap target no smaller than the minimum touch size
        ContainerBuilder tapTarget = new ContainerBuilder(19);
        // The outer tap target can be larger than the visible button, so small buttons still meet
        // model.minSize. A width that is neither dp nor wrap is passed through unchanged.
        ContainerSize targetWidth = model.width;
        boolean isDp = targetWidth instanceof DpValue;
        float zero = 0.0F;
        if (isDp) {
            // A fixed width is raised to at least minSize. For example, 30 dp against a 48 dp
            // minimum becomes 48 dp.
            targetWidth = LayoutFactory.dp(Math.max(((DpValue) targetWidth).proto.getValue(), model.minSize.proto.getValue()));
        } else if (targetWidth instanceof WrapSize) {
            WrappedDimensionMsg wrapProto = ((WrapSize) targetWidth).proto;
            MessageBuilder wrapBuilder = WrappedDimensionMsg.newBuilder();
            NodeFingerprint wrapFingerprint = new NodeFingerprint(1118918114);
            // A wrap width keeps wrapping, but its minimum becomes the larger of any existing
            // minimum (0 if unset) and minSize.
            DpValue minimum = LayoutFactory.dp(Math.max((wrapProto.hasMinimumSize() ? DpValue.fromProto(wrapProto.getMinimumSize()) : null) != null
                    ? (wrapProto.hasMinimumSize() ? DpValue.fromProto(wrapProto.getMinimumSize()) : null).proto.getValue() : 0.0F, model.minSize.proto.getValue()));
            if (minimum.getDynamicValue() != null) {
                throw new IllegalArgumentException("WrappedDimensionProp.Builder.setMinimumSize doesn't support dynamic values.");
            }
            DpMsg minimumProto = minimum.proto;
            wrapBuilder.copyOnWrite();
            WrappedDimensionMsg.setMinimumSize((WrappedDimensionMsg) wrapBuilder.instance, minimumProto);
            NodeFingerprint minimumFingerprint = minimum.fingerprint;
            wrapFingerprint.recordPropertyUpdate(1, minimumFingerprint.aggregateValueAsInt());
            targetWidth = new WrapSize((WrappedDimensionMsg) wrapBuilder.build(), wrapFingerprint);
        }
        tapTarget.setWidth(targetWidth);
        // Height follows the same rule as a dp width: the larger of the button height and minSize.
        tapTarget.setHeight(LayoutFactory.dp(Math.max(model.height.proto.getValue(), model.minSize.proto.getValue())));
        MessageBuilder tapModifiersBuilder = ElementModifiers.newBuilder();
        // The tag text depends only on whether an icon is present. Its bytes become the tap
        // target's metadata, and their array hash goes into its fingerprint.
        String chipTag = model.icon != null ? "ICNCHP" : "TXTCHP";
        MessageBuilder chipMetadataBuilder = ElementMetadataMsg.newBuilder();
        byte[] bytes = chipTag.getBytes(StandardCharsets.UTF_8);
        ByteString chipTagBytes = ByteStrings.copyFrom(bytes, 0, bytes.length);
        chipMetadataBuilder.copyOnWrite();
        ElementMetadataMsg.setTagData((ElementMetadataMsg) chipMetadataBuilder.instance, chipTagBytes);
        int chipTagHash = Arrays.hashCode(bytes);
        ElementMetadataMsg chipMetadata = (ElementMetadataMsg) chipMetadataBuilder.build();
        tapModifiersBuilder.copyOnWrite();
        ElementModifiers.setMetadata((ElementModifiers) tapModifiersBuilder.instance, chipMetadata);
        ElementModifiers tapModifiers = (ElementModifiers) tapModifiersBuilder.build();
        MessageBuilder tapTargetProto = (BoxMsgBuilder) tapTarget.payload;
        tapTargetProto.copyOnWrite();
        BoxMsg.setModifiers((BoxMsg) tapTargetProto.instance, tapModifiers);
        ((NodeFingerprint) tapTarget.fingerprint).recordPropertyUpdate(6, ((chipTagHash - 486762921) * 31 - 1758570665) * 31);
        tapTarget.addContent(buttonBox.buildBox());
        BoxNode tapTargetNode = tapTarget.buildBox();
        BoxNode openButton = (BoxNode) tapTargetNode.getContents().get(0);
        // Marks that the button has been added. This is the final value written into the root
        // metadata.
        byte tagByte3 = (byte) (tagByte2 | 1);

        // Insets scale with the screen size and differ between round and square screens
        float topInset = device.getScreenHeightDp() * (device.getScreenShape().getNumber() == 1 ? 0.16700001F : 0.133F);
        // Screen-shape number 1 is the round case (it also picks SpacerSizes.round below). Example
        // for a 192 dp tall round screen: top ≈ 32.1 dp, bottom ≈ 4.0 dp. A square screen of the
        // same size gets top ≈ 25.5 dp and no bottom inset.
        float bottomInset = device.getScreenHeightDp() * (device.getScreenShape().getNumber() == 1 ? 0.021F : zero);
        float sideInset = device.getScreenWidthDp() * (device.getScreenShape().getNumber() == 1 ? 0.063F : 0.027999999F);
        float edgeHeight = ButtonMetrics.edgeHeight.proto.getValue();
        // The content column takes what is left of the height after the bottom edge area reserved
        // for the button and the vertical insets. This keeps the list from running under the
        // button.
        DpValue contentHeight = LayoutFactory.dp(device.getScreenHeightDp() - edgeHeight - bottomInset - topInset);
        ContainerBuilder outerColumn = new ContainerBuilder(20);
        ContainerBuilder contentColumn = new ContainerBuilder(20);
        contentColumn.setWidth(expand);
        contentColumn.setHeight(contentHeight);
        contentColumn.setHorizontalAlignment(2);
        ContainerBuilder listColumn = new ContainerBuilder(20);
        listColumn.setWidth(expand);
        listColumn.setHeight(wrap);
        listColumn.setHorizontalAlignment(2);
        ContainerBuilder titleColumn = new ContainerBuilder(20);
        titleColumn.setWidth(expand);
        titleColumn.setHeight(wrap);
        ContainerBuilder titleGap = new ContainerBuilder(23);
        // The gap above the title depends on screen shape.
        titleGap.setSpacerHeight(device.getScreenShape().getNumber() == 1 ? SpacerSizes.round : SpacerSizes.square);
        titleColumn.addContent(titleGap.buildSpacer());
        // Title side padding is 6.3% of screen width whatever the shape, unlike sideInset, which
        // drops to 2.8% on square screens.
        float titlePadding = device.getScreenWidthDp() * 0.063F;
        MessageBuilder titleBoxBuilder = BoxMsg.newBuilder();
        NodeFingerprint titleBoxFingerprint = new NodeFingerprint(-2113485818);
        LayoutElementMsg titleProto = titleText.toProto();
        titleBoxBuilder.copyOnWrite();
        BoxMsg.addContents((BoxMsg) titleBoxBuilder.instance, titleProto);
        NodeFingerprint titleFingerprint = titleText.getFingerprint();
        titleBoxFingerprint.addChildNode(titleFingerprint);
        MessageBuilder titleModifiersBuilder = ElementModifiers.newBuilder();
        ContainerBuilder titlePaddingBuilder = new ContainerBuilder(26);
        titlePaddingBuilder.setRtlAware();
        titlePaddingBuilder.setStart(LayoutFactory.dp(titlePadding));
        titlePaddingBuilder.setEnd(LayoutFactory.dp(titlePadding));
        ContainerBuilder titlePaddingValue = titlePaddingBuilder.buildPadding();
        PaddingMsg titlePaddingProto = (PaddingMsg) titlePaddingValue.payload;
        titleModifiersBuilder.copyOnWrite();
        ElementModifiers.setPadding((ElementModifiers) titleModifiersBuilder.instance, titlePaddingProto);
        NodeFingerprint titlePaddingFingerprint = (NodeFingerprint) titlePaddingValue.fingerprint;
        int titlePaddingHash = titlePaddingFingerprint.aggregateValueAsInt();
        ElementModifiers titleModifiers = (ElementModifiers) titleModifiersBuilder.build();
        titleBoxBuilder.copyOnWrite();
        BoxMsg.setModifiers((BoxMsg) titleBoxBuilder.instance, titleModifiers);
        titleBoxFingerprint.recordPropertyUpdate(6, (titlePaddingHash - 1758570758) * 31);
        titleColumn.addContent(new BoxNode((BoxMsg) titleBoxBuilder.build(), titleBoxFingerprint));
        contentColumn.addContent(titleColumn.buildColumn());
        ContainerBuilder listHolder = new ContainerBuilder(19);
        // The list holder wraps to its content inside a full-height area, and both use vertical
        // alignment 2. A short list is placed within the space left under the title instead of
        // sitting at the top.
        listHolder.setVerticalAlignment(2);
        listHolder.setWidth(expand);
        listHolder.setHeight(wrap);
        listHolder.addContent(listBox);
        listColumn.addContent(listHolder.buildBox());
        ContainerBuilder listArea = new ContainerBuilder(19);
        listArea.setVerticalAlignment(2);
        listArea.setWidth(expand);
        listArea.setHeight(expand);
        listArea.addContent(listColumn.buildColumn());
        contentColumn.addContent(listArea.buildBox());

        MessageBuilder outerModifiersBuilder = ElementModifiers.newBuilder();
        ContainerBuilder outerPaddingBuilder = new ContainerBuilder(26);
        NodeFingerprint outerPaddingFingerprint = (NodeFingerprint) outerPaddingBuilder.fingerprint;
        MessageBuilder outerPaddingProto = (PaddingMsgBuilder) outerPaddingBuilder.payload;
        outerPaddingBuilder.setRtlAware();
        outerPaddingBuilder.setStart(LayoutFactory.dp(sideInset));
        outerPaddingBuilder.setEnd(LayoutFactory.dp(sideInset));
        // Top and bottom are set straight on the padding builder, so each is checked for dynamic
        // values here, and each fingerprint is recorded under its own field number (3 for top, 4
        // for bottom).
        DpValue top = LayoutFactory.dp(topInset);
        if (top.getDynamicValue() != null) {
            throw new IllegalArgumentException("Padding.Builder.setTop doesn't support dynamic values.");
        }
        DpMsg topProto = top.proto;
        outerPaddingProto.copyOnWrite();
        PaddingMsg.setTop((PaddingMsg) outerPaddingProto.instance, topProto);
        NodeFingerprint topFingerprint = top.fingerprint;
        outerPaddingFingerprint.recordPropertyUpdate(3, topFingerprint.aggregateValueAsInt());
        DpValue bottom = LayoutFactory.dp(bottomInset);
        if (bottom.getDynamicValue() != null) {
            throw new IllegalArgumentException("Padding.Builder.setBottom doesn't support dynamic values.");
        }
        DpMsg bottomProto = bottom.proto;
        outerPaddingProto.copyOnWrite();
        PaddingMsg.setBottom((PaddingMsg) outerPaddingProto.instance, bottomProto);
        NodeFingerprint bottomFingerprint = bottom.fingerprint;
        outerPaddingFingerprint.recordPropertyUpdate(4, bottomFingerprint.aggregateValueAsInt());
        ContainerBuilder outerPadding = outerPaddingBuilder.buildPadding();
        PaddingMsg outerPaddingMsg = (PaddingMsg) outerPadding.payload;
        outerModifiersBuilder.copyOnWrite();
        ElementModifiers.setPadding((ElementModifiers) outerModifiersBuilder.instance, outerPaddingMsg);
        NodeFingerprint outerPaddingValueFingerprint = (NodeFingerprint) outerPadding.fingerprint;
        int outerPaddingHash = outerPaddingValueFingerprint.aggregateValueAsInt();
        ElementModifiers outerModifiers = (ElementModifiers) outerModifiersBuilder.build();
        MessageBuilder outerColumnProto = (ColumnMsgBuilder) outerColumn.payload;
        outerColumnProto.copyOnWrite();
        ColumnMsg.setModifiers((ColumnMsg) outerColumnProto.instance, outerModifiers);
        ((NodeFingerprint) outerColumn.fingerprint).recordPropertyUpdate(5, (outerPaddingHash - 1758570758) * 31);
        outerColumn.setWidth(expand);
        outerColumn.setHeight(expand);
        outerColumn.setHorizontalAlignment(2);
        outerColumn.addContent(contentColumn.buildColumn());

        // Button pinned to the bottom edge
        float buttonPadding = device.getScreenWidthDp() * 0.1664F;
        ContainerBuilder buttonArea = new ContainerBuilder(19);
        NodeFingerprint buttonAreaFingerprint = (NodeFingerprint) buttonArea.fingerprint;
        MessageBuilder buttonAreaProto = (BoxMsgBuilder) buttonArea.payload;
        // Vertical alignment 3 is also used on the root, the same value in both places.
        buttonArea.setVerticalAlignment(3);
        buttonArea.setWidth(expand);
        buttonArea.setHeight(wrap);
        MessageBuilder buttonAreaModifiersBuilder = ElementModifiers.newBuilder();
        ContainerBuilder buttonAreaPaddingBuilder = new ContainerBuilder(26);
        buttonAreaPaddingBuilder.setRtlAware();
        buttonAreaPaddingBuilder.setStart(LayoutFactory.dp(buttonPadding));
        buttonAreaPaddingBuilder.setEnd(LayoutFactory.dp(buttonPadding));
        ContainerBuilder buttonAreaPadding = buttonAreaPaddingBuilder.buildPadding();
        PaddingMsg buttonAreaPaddingProto = (PaddingMsg) buttonAreaPadding.payload;
        buttonAreaModifiersBuilder.copyOnWrite();
        ElementModifiers.setPadding((ElementModifiers) buttonAreaModifiersBuilder.instance, buttonAreaPaddingProto);
        NodeFingerprint buttonAreaPaddingFingerprint = (NodeFingerprint) buttonAreaPadding.fingerprint;
        int buttonAreaPaddingHash = buttonAreaPaddingFingerprint.aggregateValueAsInt();
        ElementModifiers buttonAreaModifiers = (ElementModifiers) buttonAreaModifiersBuilder.build();
        buttonAreaProto.copyOnWrite();
        BoxMsg.setModifiers((BoxMsg) buttonAreaProto.instance, buttonAreaModifiers);
        buttonAreaFingerprint.recordPropertyUpdate(6, (buttonAreaPaddingHash - 1758570758) * 31);
        LayoutElementMsg tapTargetMsg = tapTargetNode.toProto();
        buttonAreaProto.copyOnWrite();
        BoxMsg.addContents((BoxMsg) buttonAreaProto.instance, tapTargetMsg);
        NodeFingerprint tapTargetFingerprint = tapTargetNode.fingerprint;
        buttonAreaFingerprint.addChildNode(tapTargetFingerprint);
        outerColumn.addContent(buttonArea.buildBox());

        // Root box tagged with the layout metadata bytes
        byte[] tagData = (byte[]) TileLayout.metadataTemplate.clone();
        // Stores the flags collected while building (27 once all three flags are set).
        tagData[3] = tagByte3;
        ContainerBuilder root = new ContainerBuilder(19);
        root.setWidth(expand);
        root.setHeight(expand);
        MessageBuilder rootModifiersBuilder = ElementModifiers.newBuilder();
        MessageBuilder rootMetadataBuilder = ElementMetadataMsg.newBuilder();
        ByteString tagDataBytes = ByteStrings.copyFrom(tagData, 0, tagData.length);
        rootMetadataBuilder.copyOnWrite();
        ElementMetadataMsg.setTagData((ElementMetadataMsg) rootMetadataBuilder.instance, tagDataBytes);
        int tagDataHash = Arrays.hashCode(tagData);
        ElementMetadataMsg rootMetadata = (ElementMetadataMsg) rootMetadataBuilder.build();
        rootModifiersBuilder.copyOnWrite();
        ElementModifiers.setMetadata((ElementModifiers) rootModifiersBuilder.instance, rootMetadata);
        ElementModifiers rootModifiers = (ElementModifiers) rootModifiersBuilder.build();
        MessageBuilder rootProto = (BoxMsgBuilder) root.payload;
        rootProto.copyOnWrite();
        BoxMsg.setModifiers((BoxMsg) rootProto.instance, rootModifiers);
        ((NodeFingerprint) root.fingerprint).recordPropertyUpdate(6, ((tagDataHash - 486762921) * 31 - 1758570665) * 31);
        // The root fills the screen, carries the metadata, and holds only the outer column.
        root.setVerticalAlignment(3);
        root.addContent(outerColumn.buildColumn());
        return new TileLayout(root.buildBox());
    }

    /**
     * Every label in the tile goes through here. Each is cut to one line with overflow mode 4, so
     * long names or titles never wrap. The color is a packed ARGB int.
     */
    public final TextNode buildText(int sizeSp, int color, String text) {
        TextBuilder builder = new TextBuilder(this, text);
        builder.size = sizeSp;
        builder.color = Styles.argb(color);
        ContainerBuilder style = builder.style;
        style.setMaxLines(1);
        style.setOverflow(4);
        return builder.build();
    }

    // Clickable that launches MainActivity with the given id
    public final ContainerBuilder buildLaunchAction(String tag) {
        // Builds a clickable whose id is the given tag and whose action launches MainActivity in
        // this app's package. Activity callers use the same call with different tags ("open",
        // "open-list"). The proto is filled field by field, and the fingerprint records the id
        // hash and the nested action hash.
        MessageBuilder clickableBuilder = ClickableMsg.newBuilder();
        NodeFingerprint clickableFingerprint = new NodeFingerprint(812136104);
        clickableBuilder.copyOnWrite();
        ClickableMsg.setId((ClickableMsg) clickableBuilder.instance, tag);
        clickableFingerprint.recordPropertyUpdate(1, tag.hashCode());
        MessageBuilder launchBuilder = LaunchActionMsg.newBuilder();
        MessageBuilder activityBuilder = AndroidActivityMsg.newBuilder();
        String packageName = getPackageName();
        activityBuilder.copyOnWrite();
        AndroidActivityMsg.setPackageName((AndroidActivityMsg) activityBuilder.instance, packageName);
        int packageHash = (0 * 31 + 1) * 31 + packageName.hashCode();
        String name = MainActivity.class.getName();
        activityBuilder.copyOnWrite();
        AndroidActivityMsg.setClassName((AndroidActivityMsg) activityBuilder.instance, name);
        int activityHash = (packageHash * 31 + 2) * 31 + name.hashCode();
        AndroidActivityMsg activity = (AndroidActivityMsg) activityBuilder.build();
        launchBuilder.copyOnWrite();
        LaunchActionMsg.setAndroidActivity((LaunchActionMsg) launchBuilder.instance, activity);
        LaunchActionMsg launch = (LaunchActionMsg) launchBuilder.build();
        MessageBuilder actionBuilder = ActionMsg.newBuilder();
        actionBuilder.copyOnWrite();
        ActionMsg.setLaunchAction((ActionMsg) actionBuilder.instance, launch);
        ActionMsg action = (ActionMsg) actionBuilder.build();
        clickableBuilder.copyOnWrite();
        ClickableMsg.setOnClick((ClickableMsg) clickableBuilder.instance, action);
        // Folds the package and class-name hashes into the fingerprint's on-click slot, nested the
        // same way as activity, launch action and action in the proto.
        clickableFingerprint.recordPropertyUpdate(2, (2004803940 * 31 + ((0 * 31 + 1) * 31 + ((-1799520061 * 31 + activityHash) * 31 + 0))) * 31 + 0);
        return new ContainerBuilder(25, (ClickableMsg) clickableBuilder.build(), clickableFingerprint);
    }

    /** The host asks for the tile: built on the service's scope, completing the future it gets. */
    @Override
    public final com.google.common.util.concurrent.ListenableFuture<Object> onTileRequest(tiles.TileRequest request) {
        return futures.Completer.getFuture(new app.draberen.FriendsTileUpdater(this, request));
    }

    /** The host asks for the tile's resources. */
    @Override
    public final com.google.common.util.concurrent.ListenableFuture<Object> onTileResourcesRequest(Object request) {
        return futures.Completer.getFuture(new app.draberen.FriendsTileResources(0));
    }

    @Override
    public final void onDestroy() {
        // Cancels the scope before the base class tears down, so no coroutine started in it
        // outlives the service.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}
