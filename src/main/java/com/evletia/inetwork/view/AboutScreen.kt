/*
 * Shows a fixed informational screen in Jetpack Compose: a Scaffold with a French title in its top
 * app bar, above one white, shadowed card that holds five titled paragraphs. AboutScreen builds
 * the nested layout and passes each heading and paragraph pair to InfoSection, so every section
 * has the same style. The screen keeps no state and reacts to no input, and all of its text is
 * hard-coded. PreviewAboutScreen renders it in the IDE with a freshly remembered navigation
 * controller.
 */
package com.evletia.inetwork.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

/**
 * TopAppBar is an experimental Material3 API, so this function needs the opt-in to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(navController: NavController) {

    // The outer Column below applies the padding values that Scaffold hands to its content;
    // without them the card would be drawn under the top bar.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("À propos") })
        }
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {

            // Stacks children from the top and centres them horizontally, but the card fills the
            // full width, so the centring has no visible effect on it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Padding comes before shadow in the modifier chain, so the shadow with 2dp
                // corners is drawn around the area inside the 10dp margin, not around the margin
                // itself.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 10.dp)
                        .shadow(elevation = 8.dp, shape = RoundedCornerShape(2.dp)),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ){
                    // spacedBy(24.dp) puts 24dp between each pair of neighbouring children, and
                    // that includes the final Spacer, so the last section is followed by 24 + 5 =
                    // 29dp and then the 16dp padding.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(24.dp)
                    ) {
                        InfoSection(
                            title = "Développeur",
                            content = "Cette application a été développée par la promotion evleTia de #oclock, une école de formation en développement web et en création graphique. Elle a été conçue pour répondre aux besoins des étudiants en leur fournissant une interface simple et efficace pour gérer leur planning et leurs devoirs."
                        )

                        InfoSection(
                            title = "Design",
                            content = "Le design de l'application a été réalisé avec soin afin de garantir une expérience utilisateur agréable. Nous avons veillé à assurer que les interfaces soient être faciles d'utilisation et esthétiques."
                        )

                        InfoSection(
                            title = "Contact",
                            content = "Pour toute question, suggestion ou feedback, n'hésitez pas à nous contacter à [adresse e-mail]. Nous sommes à l'écoute de vos commentaires pour améliorer continuellement l'application."
                        )

                        InfoSection(
                            title = "Source",
                            content = "Ce projet est open source. Vous pouvez consulter le code source sur GitHub à l'adresse suivante: [lien vers le GitHub]. Les contributions et les améliorations sont les bienvenues."
                        )

                        InfoSection(
                            title = "Usage",
                            content = "L'application est conçue pour être utilisée par les étudiants de #oclock pour gérer leur emploi du temps et leurs devoirs. Elle peut également être utilisée pour des projets éducatifs ou personnels similaires."
                        )
                        Spacer(modifier = Modifier.height(5.dp))

                    }


                }


            }
        }


    }

}

/**
 * Draws one heading above its paragraph, both aligned left across the full width, with a 4dp gap
 * between them.
 */
@Composable
fun InfoSection(title: String, content: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // copy overrides only the colour and weight, so the heading keeps the size and font family
        // of the theme's bodyMedium.
        Text(text = title, style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFF1976D2), fontWeight = FontWeight.Bold))
        Spacer(modifier = Modifier.height(4.dp))
        // The 16sp override replaces the size of bodySmall; with the default Material3 type scale,
        // where bodyMedium is 14sp, the paragraph is larger than its heading.
        Text(
            text = content,
            style = MaterialTheme.typography.bodySmall.copy(color = Color.Gray, fontSize = 16.sp)
        )
    }
}


/**
 * showSystemUi frames the preview with the status and navigation bars, and rememberNavController
 * supplies the NavController that AboutScreen's signature requires.
 */
@Preview(showSystemUi = true)
@Composable
fun PreviewAboutScreen() {
    AboutScreen(navController = rememberNavController())
}
