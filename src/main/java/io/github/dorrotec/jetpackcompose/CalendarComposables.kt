/*
 * Builds a month calendar picker and a text field that opens it in a drop-down menu, with a
 * CalendarViewModel holding the current date and the month and year shown as flows. CalendarPicker
 * keeps one view model and pushes its date argument into it. ItemsCalendarMonth then draws a
 * header for moving by year and month, a row of weekday letters and one Week row per week of the
 * current month. Each Day compares its own date with the view model's current date to decide
 * whether it looks selected, and a click stores the day in the view model before passing it up to
 * the caller. CalendarDropDown keeps a shared date state, the field's text and the picker's
 * starting date in step, whether the date comes from typing, from the picker or from the caller.
 */
package io.github.dorrotec.jetpackcompose

import android.annotation.SuppressLint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NavigateBefore
import androidx.compose.material.icons.filled.NavigateNext
import androidx.compose.material.icons.filled.Today
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.dorrotec.jetpackcompose.utilities.format
import io.github.dorrotec.jetpackcompose.utilities.today
import kotlinx.coroutines.MainScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Default colour for the bottom bar and the go-to-today button of the picker.
 */
private val BlueCalendar = Color(0xFF005594)

/**
 * Width and height of every day cell and weekday letter cell; Week also caps its side gaps at this
 * height.
 */
private val CELL_SIZE = 36.dp

/**
 * Fills the canvas with a circle; drawCircle's defaults centre it and use half the smaller side as
 * radius, so in a square cell it touches all four edges.
 */
@Composable
private fun Circle(color: Color) = Canvas(modifier = Modifier.fillMaxSize()) { drawCircle(color) }


/**
 * Paints one half of its canvas. lookingLeft picks the left half, and the xor with RTL flips the
 * choice: true under RTL paints the right half, and false under RTL paints the left half.
 */
@Composable
private fun SemiRect(color: Color, lookingLeft: Boolean = true){
    // Read outside the Canvas lambda because composition locals can only be read during
    // composition, not while drawing.
    val layoutDirection = LocalLayoutDirection.current
    Canvas(
        modifier = Modifier.fillMaxSize()
    ) {
        val initOffset = if (lookingLeft xor (layoutDirection == LayoutDirection.Rtl))
            Offset(0f, 0f)
        else Offset(size.width / 2, 0f)
        val initSize = Size(size.width / 2, size.height)
        drawRect(color, initOffset, initSize)
    }
}

// Colours the gaps beside a week when the marked range continues from the previous week or into the next one
@Composable
private fun getLeftRightWeekColors(week: List<CalendarDay>, month: CalendarMonth): Pair<Color, Color> {
    // Read here because MaterialTheme.colors needs a composable scope; both gaps use its secondary
    // colour.
    val materialColors = MaterialTheme.colors

    val firstDayOfTheWeek = week.first()
    // A first cell whose value is not above zero gets no left fill, and the month is not asked for
    // a previous day.
    val leftFillColor = if (firstDayOfTheWeek.value > 0) {
        // getPreviousDay may give null, which the safe calls turn into a failed check and a
        // transparent fill. Example: if the day before this week and this week's first day are
        // both marked, the left gap takes the secondary colour, so the band reaches the edge of
        // the row.
        val lastDayPreviousWeek = month.getPreviousDay(firstDayOfTheWeek.value)
        if (lastDayPreviousWeek?.status?.isMarked() == true && week[0].status.isMarked())
            materialColors.secondary
        else Color.Transparent
    } else Color.Transparent

    val lastDayOfTheWeek = week.last()
    // Mirror of the left side: the last cell and the day getNextDay gives after it must both be
    // marked.
    val rightFillColor = if (lastDayOfTheWeek.value > 0) {
        val firstDayNextWeek = month.getNextDay(lastDayOfTheWeek.value)
        if (firstDayNextWeek?.status?.isMarked() == true && lastDayOfTheWeek.status.isMarked())
            materialColors.secondary
        else Color.Transparent
    } else Color.Transparent

    // First is the left gap colour, second the right one, in the order Week destructures them.
    return leftFillColor to rightFillColor
}


/**
 * Draws one day cell. For clickable days the shown status is worked out again on every composition
 * from the view model's current date rather than taken from day.status. remember has no key, so
 * non-clickable days keep the status remembered on the cell's first composition.
 */
@Composable
private fun Day(
    viewModel: CalendarViewModel,
    day: CalendarDay,
    month: CalendarMonth,
    selectedDayColor: Color,
    selectedDayForeColor: Color = Color.Black,
    onDayClicked: (CalendarDay) -> Unit,
    modifier: Modifier = Modifier
){
    // Only NonClickable days are disabled; every other status can be clicked and gets a spoken
    // date label.
    val enabled = day.status != DaySelectedStatus.NonClickable
    val statusState = remember { mutableStateOf(day.status) }
    val calendarYearState = remember { mutableStateOf(CalendarYear(month.year)) }
    // Until the flow gives a value, the cell compares itself against today.
    val newDateState = viewModel.currentDate.collectAsState(Calendar.getInstance().today())
    if (enabled){
        val cNewDate = Calendar.getInstance().apply { time = newDateState.value }
        val cDate = Calendar.getInstance().apply { time = day.date }

        // Day, month and year must all match. Example: day 5 of the shown month stays NonSelected
        // while the current date is day 5 of the next month.
        statusState.value = if (cDate.get(Calendar.DAY_OF_MONTH) == cNewDate.get(Calendar.DAY_OF_MONTH)
            && (cDate.get(Calendar.MONTH) == cNewDate.get(Calendar.MONTH)
                    && cDate.get(Calendar.YEAR) == cNewDate.get(Calendar.YEAR)))
            DaySelectedStatus.Selected
        else
            DaySelectedStatus.NonSelected
    }

    // selected is true for both Selected and NonClickable, so only NonSelected days are described
    // as not selected. A click first stores the day in the view model, which reselects it through
    // the collected date on the next composition, and only then tells the caller.
    DayContainer(
        viewModel = viewModel,
        modifier = modifier.semantics(mergeDescendants = false) {
            // Clickable days get a spoken label made of the day number, the month name and the
            // year.
            if (enabled)
                text = AnnotatedString("${day.value} ${month.name} ${month.year}")
        },
        selected = statusState.value != DaySelectedStatus.NonSelected,
        onClick = {
            viewModel.setDate(day.date)
            onDayClicked(day)
        },
        onClickEnabled = enabled,
        backgroundColor = statusState.value.color(selectedDayColor),
        onClickLabel = "Seleccionar"
    ) {
        // For a marked status the number is drawn over a filled circle of the status colour;
        // otherwise the number is drawn alone.
        DayStatusContainer(statusState.value, statusState.value.color(selectedDayColor)) {
            DayStatusContainer(statusState.value, statusState.value.color(selectedDayColor)) {
                Text(
                    text = day.value.toString(),
                    modifier = Modifier.wrapContentSize(Alignment.Center),
                    color = selectedDayForeColor)
            }
        }
    }
}

/**
 * Draws a Circle of the given colour behind content when the status is marked, and content alone
 * otherwise. The circle comes first in the Box, so the content paints over it.
 */
@Composable
private fun DayStatusContainer(status: DaySelectedStatus, color: Color, content: @Composable () -> Unit) {
    if (status.isMarked()) {
        Box {
            Circle(color)
            content()
        }
    } else {
        content()
    }
}

/**
 * Fixed-size Surface that every day and weekday cell sits in. Enabled cells get the state
 * description "Seleccionado" or "No Seleccionado" from selected. Disabled cells have their
 * semantics cleared, so screen readers skip them.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun DayContainer(
    viewModel: CalendarViewModel,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit = {},
    onClickEnabled: Boolean = true,
    backgroundColor: Color = Color.Transparent,
    onClickLabel: String? = null,
    content: @Composable () -> Unit
){
    val stateDescriptionLabel = "${if (!selected) "No " else ""}Seleccionado"
    val sizeModifier = modifier.size(CELL_SIZE, CELL_SIZE)
    val semanticsModifier = if (onClickEnabled) modifier.semantics(mergeDescendants = false) {
        stateDescription = stateDescriptionLabel
    } else modifier.clearAndSetSemantics { }

    // This onClick overload of Surface is the experimental Material API the opt-in is for; with
    // enabled false it ignores clicks.
    Surface(
        onClick = onClick,
        modifier = sizeModifier.then(semanticsModifier),
        enabled = onClickEnabled,
        color = backgroundColor
    ) {
        content()
    }
}

/**
 * Weekday header cell: a dimmed 13sp letter in a cell the same size as the day cells, so the
 * columns line up. Its DayContainer keeps the default empty click.
 */
@Composable
private fun Day(name: String){
    val viewModel = CalendarViewModel(MainScope().coroutineContext)
    DayContainer(
        viewModel = viewModel,
        content = {
            Text(
                text = name,
                modifier = Modifier.wrapContentSize(Alignment.Center),
                style = MaterialTheme.typography.caption.copy(color = Color.Black.copy(alpha = 0.6f), fontSize = 13.sp)
            )
        }
    )
}

/**
 * One letter per DayOfWeek value in declaration order, so that order has to match the order of
 * days inside each week for the columns to agree. clearAndSetSemantics removes the letters from
 * accessibility, and each day cell speaks its full date instead.
 */
@Composable
private fun DaysOfWeek(modifier: Modifier = Modifier){
    Row(
        modifier = modifier.clearAndSetSemantics { }
    ) {
        DayOfWeek.values().forEach {
            // take(1) keeps the first character of dayName; an empty name gives an empty cell.
            Day(name = it.dayName.take(1))
        }
    }
}

/**
 * Draws one week: a day cell per entry between two spacer surfaces that share the width left over.
 * Each spacer takes its fill from getLeftRightWeekColors, so a marked range can run to the edge of
 * the row.
 */
@Composable
private fun Week(
    viewModel: CalendarViewModel,
    modifier: Modifier = Modifier,
    month: CalendarMonth,
    week: List<CalendarDay>,
    selectedDayColor: Color,
    selectedDayForeColor: Color = Color.Black,
    onDayClicked: (CalendarDay) -> Unit
){
    val (leftFillColor, rightFillColor) = getLeftRightWeekColors(week, month)

    Row(modifier = modifier) {
        // With equal weights the spare width is split evenly. A seven-day week in the 280dp card
        // uses 252dp, leaving 28dp, or 14dp a side. heightIn stops the spacers growing taller than
        // a day cell.
        val spaceModifiers = Modifier
            .weight(1f)
            .heightIn(max = CELL_SIZE)
        Surface(
            modifier = spaceModifiers,
            color = leftFillColor
        ){}

        week.forEach {
            // Passed positionally in Day's parameter order, so the modifier stays at its default.
            Day(viewModel, it, month, selectedDayColor, selectedDayForeColor ,onDayClicked)
        }

        Surface(
            modifier = spaceModifiers,
            color = rightFillColor
        ){}
    }
}

/**
 * Calendar body driven by the view model's flows: MonthHeader as the top bar, a go-to-today button
 * docked in the centre cutout of the bottom bar, and the weekday letters above one Week per week
 * of the current month. The content lambda does not use the Scaffold's inner padding, which the
 * lint suppression covers.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
private fun ItemsCalendarMonth(
    viewModel: CalendarViewModel,
    headerBackColor: Color = Color.Transparent,
    headerTextColor: Color = Color.Black,
    headerButtonsBackColor: Color = Color.DarkGray,
    bottomBackColor: Color = BlueCalendar,
    selectedDayColor: Color,
    selectedDayForeColor: Color = Color.Black,
    onDayClicked: (Date) -> Unit
) = with(viewModel) {
    // Full width with its content centred; it is shared by the weekday row and every week row so
    // their cells line up.
    val contextModifier = Modifier
        .fillMaxWidth()
        .wrapContentWidth(Alignment.CenterHorizontally)

    currentDate.collectAsState()
    currentYear.collectAsState(CalendarYear(0))
    // Until the flow emits, a blank month with Month.None and year 0 stands in. Each new month
    // value from the flow redraws all the week rows.
    val currentMonthState = currentMonth.collectAsState(CalendarMonth("", Month.None, 0))

    // The floating button only moves the view model to today; it never calls onDayClicked, so the
    // caller hears of a day only through a click on a cell.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            MonthHeader(
                this,
                headerBackColor,
                headerTextColor,
                headerButtonsBackColor
            )
        },
        isFloatingActionButtonDocked = true,
        floatingActionButtonPosition = FabPosition.Center,
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                          setDate(Calendar.getInstance().today())
                },
                shape = RoundedCornerShape(50),
                backgroundColor = bottomBackColor,
                modifier = Modifier.size(48.dp)
            ) {
                Icon(
                    Icons.Default.Today,
                    "Go to Today",
                    tint = Color.White
                )
            }
        },
        bottomBar = {
            BottomAppBar(
                backgroundColor = bottomBackColor,
                contentColor = Color.White,
                cutoutShape = RoundedCornerShape(50),
                contentPadding = PaddingValues(horizontal = 8.dp),
                modifier = Modifier.height(52.dp)
            ) {
                // Fixed text; it does not show the chosen date.
                Text("Selected Date")
            }
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            DaysOfWeek(contextModifier)
            // Clicks reach the caller as a Date. By then the view model already holds that day,
            // because Day sets it before calling back.
            currentMonthState.value.weeks.forEach {
                Week(
                    this@with,
                    contextModifier,
                    currentMonthState.value,
                    it,
                    selectedDayColor,
                    selectedDayForeColor
                ){selectedDay ->
                    onDayClicked(selectedDay.date)

                }
            }
        }

    }
}

/**
 * Two header rows built from the current month: the year with previous and next buttons, then the
 * month name with its own pair. The buttons only call setYear and setMonth; what is shown comes
 * back through the currentMonth flow.
 */
@Composable
private fun MonthHeader(
    viewModel: CalendarViewModel,
    headerBackColor: Color = Color.Transparent,
    headerTextColor: Color = Color.Black,
    headerButtonsBackColor: Color = Color.DarkGray
) = with(viewModel) {
    val buttonSize = 28.dp
    // Placeholder until the flow emits; a button pressed before then works from this placeholder's
    // year.
    val currentMonthState = currentMonth.collectAsState(CalendarMonth("None", Month.None, 2000))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(headerBackColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
        ) {
            // Weights of 0.15, 0.7 and 0.15 give the text most of the row and keep the buttons the
            // same width in both rows.
            FloatingActionButton(
                onClick = { setYear(currentMonthState.value.year - 1) },
                modifier = Modifier
                    .size(buttonSize)
                    .weight(0.15f),
                shape = RoundedCornerShape(buttonSize),
                backgroundColor = headerButtonsBackColor,
                contentColor = Color.White,
            ) {
                Icon(
                    Icons.Default.NavigateBefore,
                    "Previous",
                    tint = Color.White
                )
            }
            Text(
                text = currentMonthState.value.year.format(),
                modifier = Modifier
                    .weight(0.7f)
                    .height(buttonSize)
                    .align(Alignment.CenterVertically),
                color = headerTextColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6,
            )
            FloatingActionButton(
                onClick = { setYear(currentMonthState.value.year + 1) },
                modifier = Modifier
                    .size(buttonSize)
                    .weight(0.15f),
                shape = RoundedCornerShape(buttonSize),
                backgroundColor = headerButtonsBackColor,
                contentColor = Color.White,
            ) {
                Icon(
                    Icons.Default.NavigateNext,
                    contentDescription = "Next",
                    tint = Color.White
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 6.dp)
        ) {
            // Going back from January wraps to December of the year before, with the year set
            // first; any other month steps monthNumber down by one. Example: January of year Y
            // becomes December of Y - 1, and March becomes February of Y.
            FloatingActionButton(
                onClick = {
                    if (currentMonthState.value.month != Month.January) {
                        setMonth(Month.fromNumber(currentMonthState.value.month.monthNumber - 1))
                    } else {
                        setYear(currentMonthState.value.year - 1)
                        setMonth(Month.December)
                    }
                },
                modifier = Modifier
                    .size(buttonSize)
                    .weight(0.15f),
                shape = RoundedCornerShape(buttonSize),
                backgroundColor = headerButtonsBackColor,
                contentColor = Color.White
            ) {
                Icon(
                    Icons.Default.NavigateBefore,
                    "Previous",
                    tint = Color.White
                )
            }
            Text(
                text = currentMonthState.value.name,
                modifier = Modifier
                    .weight(0.7f)
                    .height(buttonSize)
                    .align(Alignment.CenterVertically),
                color = headerTextColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle2,
            )
            // Mirror of the back button: December wraps to January of the next year, and any other
            // month steps monthNumber up by one.
            FloatingActionButton(
                onClick = {
                    if (currentMonthState.value.month != Month.December) {
                        setMonth(Month.fromNumber(currentMonthState.value.month.monthNumber + 1))
                    } else {
                        setYear(currentMonthState.value.year + 1)
                        setMonth(Month.January)
                    }
                },
                modifier = Modifier
                    .size(buttonSize)
                    .weight(0.15f),
                shape = RoundedCornerShape(buttonSize),
                backgroundColor = headerButtonsBackColor,
                contentColor = Color.White
            ) {
                Icon(
                    Icons.Default.NavigateNext,
                    "Next",
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Public picker shown in a 280 by 390 dp card. The date argument only seeds the view model; later
 * navigation and clicks live there. The caller learns of each clicked day through onDayClicked.
 */
@Composable
fun CalendarPicker(
    date: Date,
    elevation: Dp = 0.dp,
    headerBackColor: Color = Color.Transparent,
    headerTextColor: Color = Color.Black,
    headerButtonsBackColor: Color = Color.DarkGray,
    selectedDayBackColor: Color = Color.Green,
    selectedDayForeColor: Color = Color.Black,
    bottomBackColor: Color = BlueCalendar,
    onDayClicked: (Date) -> Unit
) {
    // Remembered so the view model, and with it the month shown, survives recomposition instead of
    // being rebuilt on every redraw.
    val viewModel = remember { CalendarViewModel(MainScope().coroutineContext) }

    Card(
        modifier = Modifier
            .width(280.dp)
            .height(390.dp),
        shape = MaterialTheme.shapes.small,
        elevation = elevation,
    ) {
        ItemsCalendarMonth(
            viewModel,
            headerBackColor,
            headerTextColor,
            headerButtonsBackColor,
            bottomBackColor,
            selectedDayBackColor,
            selectedDayForeColor,
            onDayClicked
        )
    }

    // Sets the view model's date to date on the first composition and whenever date changes, so
    // other recompositions keep the month shown and the day selected.
    LaunchedEffect(date) { viewModel.setDate(date) }
}

/**
 * Public date field. Text typed in dateFormat is parsed into date, and the trailing icon opens a
 * CalendarPicker in a drop-down menu whose clicked day is written back. date is shared with the
 * caller, and changes from the caller are copied into the text as well.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CalendarDropDown(
    label: String,
    dateFormat: String? = "dd/MM/yyyy",
    focusRequester: FocusRequester? = null,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    textFieldColors: TextFieldColors = TextFieldDefaults.textFieldColors(backgroundColor = Color.Transparent),
    date: MutableState<Date?>,
    readOnly: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    modifier: Modifier = Modifier,

    headerBackColor: Color = Color.Transparent,
    headerTextColor: Color = Color.Black,
    headerButtonsBackColor: Color = Color.DarkGray,
    selectedDayBackColor: Color = Color.Green,
    selectedDayForeColor: Color = Color.Black,
    bottomBackColor: Color = BlueCalendar,

    onDayClicked: (Date) -> Unit
) = Box(modifier.padding(paddingValues = paddingValues)) {

    // The field's text, kept apart from date so that text which does not parse yet is not lost.
    val dateStr = remember {
        mutableStateOf(TextFieldValue(""))
    }
    val expandedDropDown = remember {
        mutableStateOf(false)
    }

    // Date handed to the CalendarPicker. The epoch value is never shown, because the check at the
    // end replaces it on the first composition, before the menu can open.
    val dropDownDate = remember {
        mutableStateOf(Calendar.getInstance().apply { timeInMillis = 0L }.time)
    }

    // The date.value that the text was last filled from or parsed into. It starts as a date no
    // caller holds, so the first composition fills the text.
    val textDate = remember {
        mutableStateOf<Date?>(Date(Long.MIN_VALUE))
    }

    // Every edit is kept as typed. The text becomes a date only if SimpleDateFormat parses it with
    // dateFormat and the default locale. A parse error is caught and leaves date unchanged, so
    // partial input such as "12/" keeps the old date, and a null dateFormat never parses.
    OutlinedTextField(
        value = dateStr.value,
        onValueChange = {
            dateStr.value = it
            dateFormat?.let { pattern ->
                runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(it.text) }.getOrNull()
            }?.let { newDate ->
                date.value = newDate
                // Moves the picker to the typed date for the next time it opens.
                dropDownDate.value = newDate
                // Recording the parsed date makes the check at the end see no change, so the text
                // being typed is not reformatted.
                textDate.value = newDate
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester ?: FocusRequester.Default),
        readOnly = readOnly,
        label = {
            Text(label)
        },
        trailingIcon = {
            if (!readOnly) {
                // Only an editable field gets the calendar button and menu; a read-only field
                // shows the text alone.
                Column {
                    // The button toggles the menu, and tapping outside closes it through
                    // onDismissRequest.
                    IconButton(onClick = { expandedDropDown.value = !expandedDropDown.value }) {
                        Icon(
                            imageVector = Icons.Filled.Today,
                            contentDescription = label,
                            tint = MaterialTheme.colors.onSurface
                        )
                    }

                    DropdownMenu(
                        expanded = expandedDropDown.value,
                        onDismissRequest = { expandedDropDown.value = false },
                    ) {
                        // Picking a day sets date.value, so the check at the end of this function
                        // keeps the formatted text and moves the picker date to the day.
                        CalendarPicker(date = dropDownDate.value,
                                       headerBackColor = headerBackColor,
                                       headerTextColor = headerTextColor,
                                       headerButtonsBackColor = headerButtonsBackColor,
                                       selectedDayBackColor = selectedDayBackColor,
                                       selectedDayForeColor = selectedDayForeColor,
                                       bottomBackColor = bottomBackColor,
                                       onDayClicked = {
                                           date.value = it
                                           dateStr.value = TextFieldValue(it.format(dateFormat).orEmpty())
                                           onDayClicked(it)
                                           expandedDropDown.value = false
                                       })
                    }
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = imeAction),
        singleLine = true,
        colors = textFieldColors
    )



    // The text is replaced only when date.value changes other than by typing, so partial or empty
    // text stays while it is typed. The picker's starting date is reset with it to date.value, or
    // to today while there is none.
    if (date.value != textDate.value) {
        // Setting textDate first makes the next composition find the two equal, so the text is
        // rewritten only once per change. Date equality compares milliseconds, so a new Date
        // object with the same time counts as no change.
        textDate.value = date.value
        // A null date.value empties the field.
        dateStr.value = TextFieldValue(date.value?.format(dateFormat).orEmpty())
        // A new value here reaches CalendarPicker as its date argument, and its LaunchedEffect
        // then moves the view model to it.
        dropDownDate.value = date.value ?: Calendar.getInstance().today()
    }
}
