/*
 * Builds a modal support sheet where the user picks a topic and an optional subtopic from lists
 * the view model loads, fills in the extra fields that topic calls for, and sends a ticket through
 * the view model. All form input is local Compose state, while the loading, success and error
 * outcome comes back through the view model's uiState flow. While a request is pending, that state
 * disables the submit button and shows a spinner, and the same state drives the result dialogs. A
 * collapsible content-request form in the same sheet also sends through the view model and shares
 * its loading state.
 */
package com.norlarel.fynecine.ui.support

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norlarel.fynecine.data.model.SupportTopic
import com.norlarel.fynecine.ui.components.PremiumDialogType
import com.norlarel.fynecine.ui.components.PremiumInfoDialog
import com.norlarel.fynecine.ui.theme.BlackBorder
import com.norlarel.fynecine.ui.theme.BlackCard
import com.norlarel.fynecine.ui.theme.BlackElevated
import com.norlarel.fynecine.ui.theme.BlackSurface
import com.norlarel.fynecine.ui.theme.Purple500
import com.norlarel.fynecine.ui.theme.TextMuted
import com.norlarel.fynecine.ui.theme.TextSecondary
import com.norlarel.fynecine.ui.theme.White

/**
 * Renders the support sheet. planType decides whether a 429 error shows the upgrade dialog, and
 * isSecurityMode removes the path to the plans screen. onDismiss is called when the sheet is
 * dismissed and after a success is confirmed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportBottomSheet(
    viewModel: SupportViewModel,
    planType: String,
    isSecurityMode: Boolean = false,
    onNavigateToPlans: () -> Unit,
    onDismiss: () -> Unit
) {
    // All three flows are collected here, so the sheet recomposes whenever submission state, the
    // topic list or the topic loading flag changes.
    val uiState by viewModel.uiState.collectAsState()
    val topics by viewModel.topics.collectAsState()
    val isTopicsLoading by viewModel.isTopicsLoading.collectAsState()
    
    // Skipping the partially expanded state makes the sheet open fully expanded, which suits a
    // scrolling form with text fields.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The selected topic decides which later fields appear and what the submit rule is. Picking a
    // new topic also sets selectedSubtopic back to null.
    var selectedTopic by remember { mutableStateOf<SupportTopic?>(null) }
    var selectedSubtopic by remember { mutableStateOf<String?>(null) }
    var messageText by remember { mutableStateOf("") }
    // Each menu flag controls whether its dropdown is open, and also switches that box's border
    // colour and arrow icon.
    var topicMenuExpanded by remember { mutableStateOf(false) }
    var subtopicMenuExpanded by remember { mutableStateOf(false) }
    
    val keyboardController = LocalSoftwareKeyboardController.current

    // One title string is shared by the movie and channel fields. Switching between those topics
    // keeps what was already typed.
    var titleText by remember { mutableStateOf("") }
    // Toggled by the text button below to show or hide the content-request form. Its value has no
    // effect on ticket submission.
    var showRequestForm by remember { mutableStateOf(false) }

    // The Unit key runs the fetch once each time the sheet enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchTopics()
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = BlackSurface,
        scrimColor = Color.Black.copy(alpha = 0.7f),
        dragHandle = { BottomSheetDefaults.DragHandle(color = TextMuted) }
    ) {
        // Scrolling is applied after the padding, so the padded content scrolls as one column
        // inside the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // --- Header ---
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.SupportAgent, null, modifier = Modifier.size(28.dp), tint = Purple500)
                Spacer(modifier = Modifier.width(12.dp))
                Text("Suporte Técnico", color = White, fontSize = 20.sp, fontWeight = FontWeight.Black)
            }
            Text("Como podemos ajudar você hoje?", color = TextSecondary, fontSize = 14.sp, modifier = Modifier.padding(vertical = 8.dp))
            Spacer(modifier = Modifier.height(16.dp))

            // --- Dropdowns ---
            Text("Assunto Principal", color = White, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
            // Tapping anywhere in the box opens the topic menu. The DropdownMenu is placed inside
            // the box so it is anchored to it.
            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(BlackCard).border(1.dp, if (topicMenuExpanded) Purple500 else BlackBorder, RoundedCornerShape(12.dp)).clickable { topicMenuExpanded = true }.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(selectedTopic?.name ?: "Selecione um tópico...", color = if (selectedTopic == null) TextMuted else White, modifier = Modifier.weight(1f), fontSize = 14.sp)
                    Icon(if (topicMenuExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, null, tint = TextSecondary)
                }
                // The menu is limited to 85% of the available width.
                DropdownMenu(expanded = topicMenuExpanded, onDismissRequest = { topicMenuExpanded = false }, modifier = Modifier.background(BlackElevated).fillMaxWidth(0.85f).border(1.dp, BlackBorder, RoundedCornerShape(8.dp))) {
                    if (isTopicsLoading) {
                        // While topics load, a single placeholder item is shown. Its onClick is
                        // empty, so tapping it does nothing.
                        DropdownMenuItem(text = { Text("Carregando...", color = TextMuted) }, onClick = {})
                    } else {
                        topics.forEach { topic ->
                            DropdownMenuItem(text = { Text(topic.name, color = White, fontSize = 14.sp) }, onClick = { selectedTopic = topic; selectedSubtopic = null; topicMenuExpanded = false })
                        }
                    }
                }
            }

            // If no topic is selected, the safe call gives null, and isNullOrEmpty is true. The
            // subtopic picker therefore stays hidden until a topic with a non-empty subtopic list
            // is chosen.
            if (!selectedTopic?.subtopics.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))
                Text("Detalhe do Problema", color = White, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
                Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(BlackCard).border(1.dp, if (subtopicMenuExpanded) Purple500 else BlackBorder, RoundedCornerShape(12.dp)).clickable { subtopicMenuExpanded = true }.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(selectedSubtopic ?: "Selecione o detalhe...", color = if (selectedSubtopic == null) TextMuted else White, modifier = Modifier.weight(1f), fontSize = 14.sp)
                        Icon(if (subtopicMenuExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, null, tint = TextSecondary)
                    }
                    DropdownMenu(expanded = subtopicMenuExpanded, onDismissRequest = { subtopicMenuExpanded = false }, modifier = Modifier.background(BlackElevated).fillMaxWidth(0.85f).border(1.dp, BlackBorder, RoundedCornerShape(8.dp))) {
                        // Subtopics are plain strings. The chosen string is sent as it is in
                        // submitTicket.
                        selectedTopic?.subtopics?.forEach { subtopic ->
                            DropdownMenuItem(text = { Text(subtopic, color = White, fontSize = 14.sp) }, onClick = { selectedSubtopic = subtopic; subtopicMenuExpanded = false })
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // --- Animated Logic ---
            val showTitleField = selectedTopic?.id == "movie_issue" || selectedTopic?.id == "tv_issue"
            // The title field is shown only for the movie_issue and tv_issue ids. Any other id,
            // including no selection, hides it.
            AnimatedVisibility(visible = showTitleField) {
                Column(modifier = Modifier.padding(bottom = 16.dp)) {
                    // The label and placeholder are picked by id. Any id other than movie_issue
                    // here can only be tv_issue, so it gets the channel wording.
                    val label = if (selectedTopic?.id == "movie_issue") "Qual Filme/Série?" else "Qual Canal?"
                    val placeholder = if (selectedTopic?.id == "movie_issue") "Ex: O Menu" else "Ex: HBO Brasil"
                    
                    Text(label, color = White, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
                    OutlinedTextField(
                        value = titleText,
                        onValueChange = { titleText = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text(placeholder, color = TextMuted, fontSize = 14.sp) },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = White, unfocusedTextColor = White,
                            focusedContainerColor = BlackCard, unfocusedContainerColor = BlackCard,
                            cursorColor = Purple500, focusedBorderColor = Purple500, unfocusedBorderColor = BlackBorder
                        )
                    )
                }
            }

            // The free-text message field appears for either of the ids other or outro.
            AnimatedVisibility(visible = selectedTopic?.id == "other" || selectedTopic?.id == "outro") {
                Column {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Sua Mensagem", color = White, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
                    // An edit is accepted only if the result is at most 1000 characters. Otherwise
                    // the whole edit is dropped rather than cut short. For example, pasting 50
                    // characters into 980 leaves the text at 980.
                    OutlinedTextField(
                        value = messageText,
                        onValueChange = { if(it.length <= 1000) messageText = it },
                        modifier = Modifier.fillMaxWidth().height(120.dp),
                        placeholder = { Text("Descreva seu problema...", color = TextMuted, fontSize = 14.sp) },
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = White, unfocusedTextColor = White,
                            focusedContainerColor = BlackCard, unfocusedContainerColor = BlackCard,
                            cursorColor = Purple500, focusedBorderColor = Purple500, unfocusedBorderColor = BlackBorder
                        )
                    )
                    // The counter shows the current length against the same 1000 limit that
                    // onValueChange enforces.
                    Text("${messageText.length}/1000", color = TextMuted, fontSize = 10.sp, modifier = Modifier.align(Alignment.End).padding(top = 4.dp))
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // --- Submit Button ---
            val isSubmitEnabled = selectedTopic != null && 
                                  (!(showTitleField) || titleText.isNotBlank()) &&
                                  ((selectedTopic?.id != "other" && selectedTopic?.id != "outro") || messageText.isNotBlank()) &&
                                  uiState !is SupportUiState.Loading
            // The button is enabled only when a topic is chosen and no request is loading. A blank
            // title disables it for movie or channel topics, and a blank message disables it for
            // other/outro. Tapping it hides the keyboard before building the message.
            Button(
                onClick = {
                    keyboardController?.hide()
                    selectedTopic?.let { topic ->
                        var finalMessage = messageText
                        // A movie_issue message always gets a bracketed prefix, and a tv_issue
                        // message gets one only when the title is not blank. For example, a title
                        // of "O Menu" with no message gives "[FILME/SÉRIE: O Menu]". messageText
                        // is not cleared when the topic changes, so text typed earlier under
                        // other/outro is appended after the prefix.
                        if ((topic.id == "movie_issue" || (topic.id == "tv_issue" && titleText.isNotBlank()))) {
                            val field = if (topic.id == "movie_issue") "FILME/SÉRIE: $titleText" else "CANAL: $titleText"
                            finalMessage = "[$field]" + if (messageText.isNotBlank()) " $messageText" else ""
                        }
                        // The topic is sent by its display name, not its id. The subtopic is null
                        // when none was chosen or the topic has no subtopics.
                        viewModel.submitTicket(topic.name, selectedSubtopic, finalMessage)
                    }
                },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                enabled = isSubmitEnabled,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Purple500, disabledContainerColor = Purple500.copy(alpha = 0.3f))
            ) {
                // While uiState is Loading, a spinner replaces the label. The button is disabled
                // during that time by isSubmitEnabled.
                if (uiState is SupportUiState.Loading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = White)
                } else {
                    Text("ENVIAR MENSAGEM", fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                }
            }

            // --- Content request ---
            TextButton(onClick = { showRequestForm = !showRequestForm }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text("Não encontrou um filme ou série? Peça aqui", color = Purple500, fontSize = 13.sp)
            }
            // The request form gets the shared loading flag, and its submit action goes straight
            // to viewModel.submitRequest, so its result also lands in uiState and uses the dialogs
            // below.
            AnimatedVisibility(visible = showRequestForm) {
                ContentRequestForm(isLoading = uiState is SupportUiState.Loading, onSubmit = viewModel::submitRequest)
            }

            // --- Dialogs ---
            when (val state = uiState) {
                is SupportUiState.Success -> {
                    // This dialog stays composed for as long as uiState is Success. Confirming
                    // resets the view model state and then closes the sheet.
                    PremiumInfoDialog(
                        type = PremiumDialogType.INFO,
                        title = "Sucesso",
                        message = state.message,
                        confirmButtonText = "OK",
                        onConfirm = { viewModel.resetState(); onDismiss() }
                    )
                }
                is SupportUiState.Error -> {
                    // A 429 error shows the upgrade dialog only when planType is not exactly
                    // "premium". A premium user's 429 falls through to the generic error dialog.
                    // In security mode the confirm button text is null and onConfirm does nothing,
                    // so the user can only close the dialog with "Depois".
                    if (state.errorCode == 429 && planType != "premium") {
                        PremiumInfoDialog(
                            type = PremiumDialogType.UPDATE,
                            title = "Limite Atingido",
                            message = "Você atingiu seu limite diário de envios. Usuários Premium têm limites muito maiores!",
                            details = "Seu plano atual: ${planType.uppercase()}",
                            confirmButtonText = if (isSecurityMode) null else "Ver Planos",
                            onConfirm = { if (!isSecurityMode) { viewModel.resetState(); onDismiss(); onNavigateToPlans() } },
                            dismissButtonText = "Depois",
                            onDismiss = { viewModel.resetState() }
                        )
                    } else {
                        // This covers every other error and shows the server message. Retry here
                        // only resets the state and keeps all form fields, so the user has to tap
                        // send again.
                        PremiumInfoDialog(
                            type = PremiumDialogType.ERROR,
                            title = "Ops!",
                            message = state.message,
                            confirmButtonText = "Tentar Novamente",
                            onConfirm = { viewModel.resetState() }
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
