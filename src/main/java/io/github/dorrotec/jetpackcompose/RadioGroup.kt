package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

/**
 * Componente RadioButtonGroup.
 *
 * Muestra un grupo de ítems tipo radio button en forma vertical. Cada ítem puede tener
 * un título (radioButtonLabel) y un cuerpo (radioButtonBody), además de un estilo de borde
 * y de forma configurable. Permite excluir ítems de la lista y notifica el valor seleccionado
 * mediante el callback onCheckedChanged.
 *
 * @param T Tipo genérico de los valores del radio button.
 * @param modifier Modificador para personalizar el layout del grupo.
 * @param radioButtonLabel Composable que define el título del ítem (por defecto, vacío).
 * @param radioButtonBody Composable que define el cuerpo del ítem (por defecto, vacío).
 * @param radioButtonValues Array de valores a mostrar como opciones del grupo.
 * @param selectedValue Valor actualmente seleccionado.
 * @param borderStroke Borde opcional para cada ítem (por defecto, sin borde).
 * @param dividerHeight Alto del separador entre ítems (4.dp por defecto).
 * @param excludedValues Valores excluidos de la visualización (por defecto vacío).
 * @param radioButtonItemShape Forma de los ítems (por defecto: medium).
 * @param onCheckedChanged Callback que se ejecuta al seleccionar un nuevo valor.
 */
@Composable
inline fun <reified T> RadioButtonGroup(
    modifier: Modifier = Modifier,
    crossinline radioButtonLabel: @Composable ((item: T) -> Unit) = { },
    crossinline radioButtonBody: @Composable ((item: T) -> Unit) = { },
    radioButtonValues: Array<T>,
    selectedValue: T,
    borderStroke: BorderStroke? = null,
    dividerHeight: Dp = 4.dp,
    excludedValues: Array<T> = emptyArray(),
    radioButtonItemShape: Shape = MaterialTheme.shapes.medium,
    crossinline onCheckedChanged: (item: T) -> Unit,
) {
    Column(modifier = modifier) {
        radioButtonValues
            .filter {
                // Values are compared with ==, so equal duplicates in radioButtonValues are all
                // hidden by one excluded entry. Filtering runs before indexing, so the index
                // counts only visible items.
                !excludedValues.any { t -> t == it }
            }
            .forEachIndexed { index, type ->
                if(index > 0) {
                    // No spacer goes before the first visible item. size() applies dividerHeight
                    // to both width and height.
                    Spacer(modifier = Modifier.size(dividerHeight))
                }

                // clickable comes after clip, so its touch area and ripple follow
                // radioButtonItemShape. A null borderStroke becomes a zero-width border, so the
                // modifier chain keeps the same shape.
                ConstraintLayout(
                    modifier = Modifier
                        .clip(radioButtonItemShape)
                        .border(
                            borderStroke ?: BorderStroke(0.dp, Color.Unspecified),
                            radioButtonItemShape,
                        )
                        .fillMaxWidth()
                        .clickable {
                            // Tapping anywhere on the item or on the RadioButton sends the same
                            // value, even if it is already selected. Selection is not kept here;
                            // the caller must pass the new selectedValue back.
                            onCheckedChanged(type)
                        }
                ) {
                    // define references
                    val (radioButtonView, radioButtonTitle, bodyView) = createRefs()

                    // Selection is tested with == against selectedValue, so if it is excluded or
                    // missing, no item shows as selected.
                    RadioButton(
                        modifier = Modifier
                            .constrainAs(radioButtonView) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            },
                        selected = type == selectedValue,
                        onClick = { onCheckedChanged.invoke(type) },
                    )
                    Column(
                        modifier = Modifier
                            .constrainAs(radioButtonTitle) {
                                // Linking both top and bottom centers the title on the radio
                                // button's height.
                                top.linkTo(radioButtonView.top)
                                bottom.linkTo(radioButtonView.bottom)
                                start.linkTo(radioButtonView.end, margin = 2.dp)
                                end.linkTo(parent.end)
                                // fillToConstraints limits the width to the space between the two
                                // links, so long labels wrap.
                                width = Dimension.fillToConstraints
                            },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // title
                        radioButtonLabel(type)
                    }
                    Column(
                        modifier = Modifier
                            .constrainAs(bodyView) {
                                // The body sits below the title and lines up with the title's
                                // start edge.
                                top.linkTo(radioButtonTitle.bottom)
                                start.linkTo(radioButtonTitle.start)
                                end.linkTo(parent.end, margin = 4.dp)
                                width = Dimension.fillToConstraints
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        radioButtonBody(type)
                    }
                }
            }
    }
}
